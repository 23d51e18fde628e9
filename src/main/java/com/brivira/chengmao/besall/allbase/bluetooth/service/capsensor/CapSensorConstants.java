/*
 * Shared constants for the sensor feature: the connection UUID, the TOTA opcode, status codes
 * passed through listener callbacks, and preference keys with their default values.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.capsensor;

import android.graphics.Color;

import java.util.UUID;

public class CapSensorConstants {
    public static final UUID BES_CAPSENSOER_SPP_UUID = UUID.fromString("99999999-9999-9999-9999-999999999999");

    /**
     * CmdInfo wraps this opcode with payload 1 or 0 to start or stop the sensor dump over TOTA.
     */
    public static final short OP_TOTA_SENSOE_HUB_DUMP_SET = 0x6320;

    /**
     * Status codes sent through callBackStateChangedMessage. receiveData returns CAPSENSOR_DATA
     * for a parsed frame and 0 otherwise, so none of these codes is 0.
     */
    public final static int CAPSENSOR_DATA = 4096;
    public final static int CAPSENSOR_DATA_LOG = 4098;
    public final static int CAPSENSOR_DATA_MERGE = 4099;
    public final static int SPEED_TEST_SEND_DATA = 4097;
    /**
     * Default when no layout preference is stored, which sends receiveData down the BTH layout.
     */
    public static final String BES_CAPSENSOR_ISBTH_KEY = "BES_CAPSENSOR_ISBTH_KEY";
    public static final boolean BES_CAPSENSOR_ISBTH_VALUE = true;
    public static final String BES_CAPSENSOR_CUSTOMER_UUID_KEY = "BES_CAPSENSOR_CUSTOMER_UUID_KEY";
    /**
     * Default customer UUID, stored as comma-separated byte values.
     */
    public static final String BES_CAPSENSOR_CUSTOMER_UUID_VALUE = "99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,";
    public static final String CAPSENSOR_CHART_LINE_WIDTH_DATA_KEY = "CAPSENOR_CHART_LINE_NUMBER_DATA_KEY";
    public static final int CAPSENSOR_CHART_LINE_WIDTH_DATA = 60;
    public static final String CAPSENSOR_CHART_PIECE_DATA_KEY = "CAPSENSOR_CHART_PIECE_DATA_KEY";
    public static final int CAPSENSOR_CHART_PIECE_DATA = 20;
    public static final String CAPSENSOR_CHART_COEFFICIENTS_DATA_KEY = "CAPSENOR_CHART_COEFFICIENTS_DATA_KEY";
    public static final int CAPSENSOR_CHART_COEFFICIENTS_DATA = 500;
    public static final String CAPSENSOR_CHART_MAXIMUM_DATA_KEY = "CAPSENOR_CHART_MAXIMUM_DATA_KEY";
    public static final int CAPSENSOR_CHART_MAXIMUM_DATA = 14000;
    /**
     * Eight line colours, matching CAPSENSOR_MAX_CN_NUMBER, one per channel.
     */
    public static final int[] CAPSENSOR_COLORS = {Color.RED, Color.BLUE, Color.BLACK, Color.GREEN, Color.rgb(128, 0, 128), Color.YELLOW, Color.rgb(187, 255, 255), Color.rgb(255, 20, 147)};
    public static final int CAPSENSOR_MAX_CN_NUMBER = 8;
    public static final String BES_CAPSENSOR_HAS_EXTERAS_PARAM_KEY = "BES_CAPSENSOR_HAS_EXTERAS_PARAM_KEY";
    /**
     * Off by default, so receiveData expects no 20-byte trailer of extra parameters.
     */
    public static final boolean BES_CAPSENSOR_HAS_EXTERAS_PARAM_VALUE = false;

    public static final String CAPSENSOR_CHART_USE_CUSTOM_DATA_KEY = "CAPSENOR_CHART_USE_CUSTOM_DATA_KEY";
    public static final boolean CAPSENSOR_CHART_USE_CUSTOM_DATA = false;

}
