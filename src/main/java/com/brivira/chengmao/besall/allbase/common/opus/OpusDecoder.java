package com.brivira.chengmao.besall.allbase.common.opus;

import android.util.Log;

import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;

/**
 * Decodes the watch's Opus stream into 16-bit little-endian PCM. The stream is a run of Opus
 * packets of one fixed size with no length fields between them, so init sets that size together
 * with the sample rate, the samples per packet and the channel count; -1 keeps a default.
 */
public class OpusDecoder {
    private static final String TAG = "OpusDecoder";

    public static final int DEFAULT_SAMPLE_RATE = 16000;
    public static final int DEFAULT_PACKET_SIZE = 160;
    public static final int DEFAULT_FRAME_SIZE = 320;
    public static final int DEFAULT_CHANNELS = 1;

    private static int sampleRate = DEFAULT_SAMPLE_RATE;
    private static int packetSize = DEFAULT_PACKET_SIZE;
    private static int frameSize = DEFAULT_FRAME_SIZE;
    private static int channels = DEFAULT_CHANNELS;

    private io.github.jaredmdobson.concentus.OpusDecoder decoder;
    /** bytes of a packet cut by the end of the last decodeAll call */
    private byte[] rest = new byte[0];

    /**
     * Sets the stream layout for decoders made afterwards: sample rate in Hz, bytes per Opus
     * packet, samples per channel in one packet, and channels. A value below 1 keeps the default.
     */
    public static void init(int rate, int packetBytes, int frameSamples, int channelCount) {
        sampleRate = rate > 0 ? rate : DEFAULT_SAMPLE_RATE;
        packetSize = packetBytes > 0 ? packetBytes : DEFAULT_PACKET_SIZE;
        frameSize = frameSamples > 0 ? frameSamples : DEFAULT_FRAME_SIZE;
        channels = channelCount > 0 ? channelCount : DEFAULT_CHANNELS;
    }

    public OpusDecoder() {
        try {
            decoder = new io.github.jaredmdobson.concentus.OpusDecoder(sampleRate, channels);
        } catch (OpusException e) {
            // an unsupported rate or channel count: nothing can be decoded
            Log.e(TAG, "OpusDecoder: " + e.getMessage());
        }
    }

    /**
     * Decodes every whole packet in opus (with the bytes left over from the previous call in
     * front) and returns their PCM one after another. A packet that does not decode is skipped;
     * a trailing part packet waits for the next call.
     */
    public byte[] decodeAll(byte[] opus) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (decoder == null || opus == null) {
            return out.toByteArray();
        }
        byte[] data = new byte[rest.length + opus.length];
        System.arraycopy(rest, 0, data, 0, rest.length);
        System.arraycopy(opus, 0, data, rest.length, opus.length);
        byte[] pcm = new byte[frameSize * channels * 2];
        int offset = 0;
        for (; offset + packetSize <= data.length; offset += packetSize) {
            try {
                int samples = decoder.decode(data, offset, packetSize, pcm, 0, frameSize, false);
                out.write(pcm, 0, samples * channels * 2);
            } catch (OpusException | RuntimeException e) {
                Log.e(TAG, "decodeAll: packet at " + offset + " skipped: " + e.getMessage());
            }
        }
        rest = new byte[data.length - offset];
        System.arraycopy(data, offset, rest, 0, rest.length);
        return out.toByteArray();
    }
}
