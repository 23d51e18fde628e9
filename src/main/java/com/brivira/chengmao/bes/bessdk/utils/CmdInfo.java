package com.brivira.chengmao.bes.bessdk.utils;

/**
 * A command frame: opcode low byte, opcode high byte, payload length low byte, length high byte,
 * then the payload.
 */
public class CmdInfo {

    public static final int HEADER_LENGTH = 4;

    private final short opCode;
    private final byte[] payload;

    /**
     * @param payload may be null for a frame without payload
     */
    public CmdInfo(short opCode, byte[] payload) {
        this.opCode = opCode;
        this.payload = payload == null ? new byte[0] : payload;
    }

    public byte[] toBytes() {
        byte[] frame = new byte[HEADER_LENGTH + payload.length];
        frame[0] = (byte) (opCode & 0xFF);
        frame[1] = (byte) ((opCode >> 8) & 0xFF);
        frame[2] = (byte) (payload.length & 0xFF);
        frame[3] = (byte) ((payload.length >> 8) & 0xFF);
        System.arraycopy(payload, 0, frame, HEADER_LENGTH, payload.length);
        return frame;
    }

    /**
     * Opcode of a frame (0 to 0xFFFF), or -1 when it is shorter than the header.
     */
    public static int getOpCode(byte[] frame) {
        if (frame == null || frame.length < HEADER_LENGTH) return -1;
        return (frame[0] & 0xFF) | ((frame[1] & 0xFF) << 8);
    }

    /**
     * Payload length a frame header declares, or -1 when it is shorter than the header.
     */
    public static int getPayloadLength(byte[] frame) {
        if (frame == null || frame.length < HEADER_LENGTH) return -1;
        return (frame[2] & 0xFF) | ((frame[3] & 0xFF) << 8);
    }

    /**
     * The payload of a whole frame, or null when the frame is shorter than it declares.
     */
    public static byte[] getPayload(byte[] frame) {
        int length = getPayloadLength(frame);
        if (length < 0 || frame.length < HEADER_LENGTH + length) return null;
        byte[] payload = new byte[length];
        System.arraycopy(frame, HEADER_LENGTH, payload, 0, length);
        return payload;
    }
}
