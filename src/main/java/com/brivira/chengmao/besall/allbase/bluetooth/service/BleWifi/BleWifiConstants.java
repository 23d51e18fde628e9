/*
 * Holds string keys for a Wi-Fi name, a password and a chosen-Wi-Fi result, plus the integer
 * result code 100.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.BleWifi;

public class BleWifiConstants {
    public static final String WIFI_NAME = "WIFI NAME";
    public static final String WIFA_PASSWORD = "WIFI PASSWORD";
    public static final String CHOOSE_WIFI_RESULT_KEY = "CHOOSE_WIFI_RESULT_KEY";
    public static final int CHOOSE_WIFI_RESULT = 100;
}
