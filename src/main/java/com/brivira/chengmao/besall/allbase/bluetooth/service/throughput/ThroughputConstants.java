/*
 * Constants shared by the throughput test. They cover the result codes that
 * ThroughputCMD.receiveData returns and ThrougputService passes to its listener, the frame
 * opcodes, the size limits, the preference keys and the data pattern table. KEY_ names hold the
 * user's settings that getInitConfig sends. REAL_ names hold the values parseInitConfig stores
 * from the device's config frame.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.throughput;

public class ThroughputConstants {
    /**
     * Result codes are offsets from this base, so RECEIVED_INI_CONFIG_RET is 4096 + 7 = 4103.
     */
    public static final int THROUGHPUT_CODE_BASE = 4096;
    public static final int SPP_WAIT_INI_CONFIG_ACK_TIMEOUT = THROUGHPUT_CODE_BASE+1;
    public static final int RECEIVED_INI_CONFIG_RET = THROUGHPUT_CODE_BASE + 7;
    public static final int SPP_SEND_THROUGH_PUT_NEXT = THROUGHPUT_CODE_BASE + 3;
    public static final int GET_THROUGH_PUT_PACKAGE = THROUGHPUT_CODE_BASE + 4;
    public static final int GET_THROUGH_PUT_DONE_MSG = THROUGHPUT_CODE_BASE + 5;
    public static final int BLE_RECEIVED_INI_CONFIG_RET = THROUGHPUT_CODE_BASE + 6;
    public static final int BLE_GET_THROUGH_PUT_PACKAGE = THROUGHPUT_CODE_BASE + 7;
    public static final int BLE_GET_THROUGH_PUT_DONE_MSG = THROUGHPUT_CODE_BASE + 8;
    public static final int INI_CONFIG_RETURN = THROUGHPUT_CODE_BASE + 9;

    public static final String THROUGHPUT_SAVE_FOLDER = "ThroughPutLog";
    /**
     * Opcodes set the 0x8000 bit and pick the command in the low byte. receiveData recognises them
     * low byte first, so 0x800A arrives as 0x0A, 0x80.
     */
    public static final short OP_RESPONSE_TO_CMD = (short) 0x8000;

    public static final short OP_INFORM_THROUGHPUT_TEST_CONFIG = (short) 0x8009;
    public static final short OP_THROUGHPUT_TEST_DATA = (short) 0x800A;
    public static final short OP_THROUGHPUT_TEST_DONE = (short) 0x800C;
    public static final short OP_THROUGHPUT_TEST_DATA_ACK=(short)0x800B;

    /**
     * Upper limits that getThroughPutPackage cuts the frame size to. They are also the default
     * data size getInitConfig sends when no setting is stored.
     */
    public static final int BLE_MAX_DATA_SIZE = 512;
    public static final int SPP_MAX_DATA_SIZE = 627;
    public static final String KEY_SPP_DATA_SIZE = "spp_data_size";
    public static final String KEY_BLE_DATA_SIZE = "ble_data_size";
    public static final String KEY_TRAN_DRIECTION = "direction";
    public static final String KEY_IS_WITH_RESPONSE = "is_with_response";
    public static final String KEY_IS_USE_SPECIFIC_BLE_CONNECTION = "is_use_specific_ble_connection";
    public static final String KEY_MIN_CONNECTION_INTERVAL_IN_MS = "min_connection_interval_in_ms";
    public static final String KEY_MAX_CONNECTION_INTERVAL_IN_MS = "max_connection_interval_in_ms";
    public static final String KEY_TEST_DATA_PATTERN = "test_data_pattern";
    public static final String KEY_LASTING_TIME_SECOND = "lasting_time_second";

    public static final String REAL_SPP_DATA_SIZE = "real_spp_data_size";
    public static final String REAL_BLE_DATA_SIZE = "real_ble_data_size";
    public static final String REAL_TRAN_DRIECTION = "real_direction";
    public static final String REAL_IS_WITH_RESPONSE = "real_is_with_response";
    public static final String REAL_IS_USE_SPECIFIC_BLE_CONNECTION = "real_is_use_specific_ble_connection";
    public static final String REAL_MIN_CONNECTION_INTERVAL_IN_MS = "real_min_connection_interval_in_ms";
    public static final String REAL_MAX_CONNECTION_INTERVAL_IN_MS = "real_max_connection_interval_in_ms";
    public static final String REAL_TEST_DATA_PATTERN = "real_test_data_pattern";
    public static final String REAL_LASTING_TIME_SECOND = "real_lasting_time_second";

    /**
     * Keys under which receiveData stores, as an int, the payload length of the last data frame
     * for each link.
     */
    public static final String SPPGET_THROUGH_PUT_PACKAGE = "SPPGET_THROUGH_PUT_PACKAGE";
    public static final String BLEGET_THROUGH_PUT_PACKAGE = "BLEGET_THROUGH_PUT_PACKAGE";

    /**
     * Indexed by the KEY_TEST_DATA_PATTERN setting. Index 0 means random data in
     * getThroughPutPackage, so entry 0 is never used as a fill byte.
     */
    public static byte[] THROUGH_PUT_PACKAGE_PATTERN = {0x01, (byte) 0xF0, (byte) 0xAA, (byte) 0xFF, 0x00, 0x0F, 0x55};
    
    /**
     * Flag values compared with stored settings. onDataReceived sends an ack when
     * KEY_IS_WITH_RESPONSE parses to RESPONSE, that is 1.
     */
    public static final int EDIT_OK = 1;
    public static final int IS_NO_USER_SPECIFIC = 0;
    public static final int IS_USER_SPECIFIC = EDIT_OK;
    public static final int UP = 0;
    public static final int DOWN = EDIT_OK;
    public static final int NO_REPSONSE = 0;
    public static final int RESPONSE = EDIT_OK;
}
