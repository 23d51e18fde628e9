/*
 * Shared values for the RSSI feature: the two read command codes, the preference key and default
 * that choose between them, the status code for parsed reports and the log folder name.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.rssiextend;

public class RssiExtendConstants {
    public static final int RSSI_START = 0x1000;
    public static final short OP_TOTA_RAW_DATA_SET_CMD = (short) 0x9100;
    public static final short OP_TOTA_RSSI_READ_CMD = 0x6309;
    public static final short NEW_OP_TOTA_RSSI_READ_CMD = 0x6306;
    public static final String RSSI_PROTOCOL = "RSSI PROTOCOL";
    public static final boolean BES_RSSI_PROTOCOL_VALUE = true; // true：新的，false：旧的
    public static final String RSSI_SAVE_FOLDER = "RssiExtendLog";
}
