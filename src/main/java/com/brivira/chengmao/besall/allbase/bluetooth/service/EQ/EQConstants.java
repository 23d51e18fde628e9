package com.brivira.chengmao.besall.allbase.bluetooth.service.EQ;

/**
 * Opcode and result codes of the EQ settings command. Frame payload: mode u8, type length u8,
 * type ASCII, bass float32 LE, treble float32 LE, filter count u8, then per checked filter its
 * type u8, gain, freq and q as float32 LE. The device answers the same opcode with one status
 * byte, 0 when the settings were taken.
 */
public class EQConstants {
    public static final short OP_TOTA_EQ_SET = (short) 0x6340;

    public static final int EQ_SET_SUCCESS = 2304;
    public static final int EQ_SET_FAIL = 2305;

    public static final String EQ_SAVE_FOLDER = "EQData";
}
