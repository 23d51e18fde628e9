/*
 * Shared keys and values for the RSSI feature: the protocol preference key and its default, both
 * read opcodes, the result state code and the log folder.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.rssi;

public class RssiConstants {

    public static final String RSSI_PROTOCOL = "RSSI PROTOCOL";
    public static final short OP_TOTA_RSSI_READ_CMD = (short) 0x6309;
    public static final short NEW_OP_TOTA_RSSI_READ_CMD = (short) 0x6306;
    public static final int RSSI_START = 0x1000;

    public static final boolean BES_RSSI_PROTOCOL_VALUE = true;

    public static final String RSSI_SAVE_FOLDER = "RssiLog";

}
