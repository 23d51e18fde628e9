package com.brivira.chengmao.bes.bessdk.connect;

import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a byte stream into whole CmdInfo frames: a frame split over several reads is joined, and
 * several frames in one read are separated.
 */
class FrameAssembler {

    private byte[] pending = new byte[0];

    List<byte[]> feed(byte[] chunk) {
        byte[] buffer = new byte[pending.length + chunk.length];
        System.arraycopy(pending, 0, buffer, 0, pending.length);
        System.arraycopy(chunk, 0, buffer, pending.length, chunk.length);
        List<byte[]> frames = new ArrayList<>();
        int start = 0;
        while (buffer.length - start >= CmdInfo.HEADER_LENGTH) {
            int length = (buffer[start + 2] & 0xFF) | ((buffer[start + 3] & 0xFF) << 8);
            int frameLength = CmdInfo.HEADER_LENGTH + length;
            if (buffer.length - start < frameLength) break;
            byte[] frame = new byte[frameLength];
            System.arraycopy(buffer, start, frame, 0, frameLength);
            frames.add(frame);
            start += frameLength;
        }
        pending = new byte[buffer.length - start];
        System.arraycopy(buffer, start, pending, 0, pending.length);
        return frames;
    }
}
