package com.brivira.chengmao.besall.allbase.bluetooth.service.audiodump;

/**
 * Opcodes and codes of the audio dump. The app sends SET_INSERT {point}, START and STOP; the
 * device answers each with the same opcode and one status byte (0 = done) and, while a dump
 * runs, sends the captured 16-bit PCM in DATA frames.
 */
public class AudioDumpConstants {
    public static final short OP_TOTA_AUDIO_DUMP_SET_INSERT = (short) 0x6350;
    public static final short OP_TOTA_AUDIO_DUMP_START = (short) 0x6351;
    public static final short OP_TOTA_AUDIO_DUMP_STOP = (short) 0x6352;
    public static final short OP_TOTA_AUDIO_DUMP_DATA = (short) 0x6353;

    /** state codes: insert point taken (msg: the point), dump started (msg: file name), bytes saved so far, dump stopped (msg: file path) */
    public static final int AUDIO_DUMP_INSERT_SET = 2320;
    public static final int AUDIO_DUMP_STARTED = 2321;
    public static final int AUDIO_DUMP_DATA = 2322;
    public static final int AUDIO_DUMP_STOPPED = 2323;
    /** error code: the device refused a command or answered it malformed */
    public static final int AUDIO_DUMP_FAIL = 2324;

    /** folder under the app's external files that AudioListActivity lists */
    public static final String AUDIO_DUMP_SAVE_FOLDER = "AudioDump";
}
