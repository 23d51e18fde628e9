/*
 * Holds the shared keys and codes for the scan screen: intent extra keys, the scan-type codes a
 * caller puts under BES_SCAN to choose BLE, SPP or USB, activity request codes and one connect
 * command byte.
 */
package com.brivira.chengmao.besall.allbase.bluetooth;

public class BluetoothConstants {

    // intent value key
    public class Scan {

        public static final String BES_SCAN_IS_MULTIPLE_DEVICES = "BES_SCAN_IS_MULTIPLE_DEVICES";
        public static final String BES_SCAN = "BES_SCAN";
        public static final String BES_SCAN_RESULT = "BES_SCAN_RESULT";
        public static final String CHOOSE_WIFI_RESULT_KEY = "CHOOSE_WIFI_RESULT_KEY";


        // scan type
        public static final int SCAN_SPP = 992;
        public static final int SCAN_BLE = 993;
        public static final int SCAN_USB = 994;


        public static final int REQUEST_CODE_SCAN = 0x02e0;
        public static final int REQUEST_CODE_CAPTURE_CAMEIA = 0x02e1;

        public static final int REQUEST_CODE_CHOOSE_PHOTO = 0x02e2;

    }

    public class Connect {
        public static final byte CMD_CONFIRM = 0x01;
    }

}
