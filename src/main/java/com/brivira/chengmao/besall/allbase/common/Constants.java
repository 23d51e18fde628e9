/*
 * String keys for OTA settings, device and file history, and chosen-file details, plus integer
 * codes for file-choosing results.
 */
package com.brivira.chengmao.besall.allbase.common;

public class Constants {

    /**
     * Each key has a distinct value; two keys sharing a value would read and write the same entry.
     */
    public final static String OTA_USER_TYPE="OtaActivity_OTA_USER_TYPE";
    public final static String OTA_ACK_STYLE="OtaActivity_OTA_ACK_STYLE";
    public final static String OTA_IS_BTH="OtaActivity_OTA_IS_BTH";
    public final static String OTA_HISTOTY_DEVICE_NAME="OtaActivity_OTA_HISTOTY_DEVICE_NAME";
    public final static String OTA_HISTOTY_DEVICE_ADDRESS="OtaActivity_OTA_HISTOTY_DEVICE_ADDRESS";
    public final static String OTA_HISTOTY_FILE_PATH="OtaActivity_OTA_OTA_HISTOTY_FILE_PATH";
    public final static String OTA_UPGRADE_STYLE="OtaActivity_OTA_UPGRADE_STYLE";
    public final static String OTA_HISTOTY_FILE_PATH_S="OtaActivity_OTA_OTA_HISTOTY_FILE_PATH_S";
    public static final String CHOOSE_FILE_FOLDER_INTENT_KEY = "CHOOSE_FILE_FOLDER_INTENT_KEY";

    public static final String GET_FILE_NAME= "getFileName";

    public static final String GET_FILE_PATH= "getFilePath";
    public static final String OTA_SERVICE_CONFIG = "FunctionOtaActivity_OTA_SERVICE_CONFIG";


    /**
     * The three codes 1280, 1281 and 1282 differ from one another, so a returned result can be
     * matched to the request that caused it.
     */
    public static final int FILE_CODE = 1281;
    public static final int OTA_CHOOSE_FILE_PATH_RESULT = 1280;
    public static final int CHIPS_FILE_PATH_RESULT = 1282;
}
