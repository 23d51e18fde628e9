package com.brivira.chengmao.bes.bessdk;

import java.util.UUID;

/**
 * UUIDs, status codes and preference keys shared by the BES device core and its callers.
 * The GATT service and characteristic UUIDs are this app's own choice; a device (or the test peer)
 * must offer the same ones.
 */
public class BesSdkConstants {

    /** Serial Port Profile UUID used for RFCOMM links. */
    public static final UUID BES_SPP_CONNECT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** Client characteristic configuration descriptor: enables notifications. */
    public static final UUID BES_CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** GATT channel for TOTA commands and OTA. */
    public static final UUID BES_TOTA_SERVICE_OTA_UUID = UUID.fromString("d051a022-1c0a-4aaf-ab20-4f8507299891");
    public static final UUID BES_TOTA_CHARACTERISTI_OTA_UUID = UUID.fromString("42575818-8ba6-4b19-8e05-203a15f931f1");
    public static final UUID BES_TOTA_DESCRIPTOR_OTA_UUID = BES_CCCD_UUID;

    /** GATT channel for Wi-Fi provisioning. */
    public static final UUID BES_WIFI_SERVICE_UUID = UUID.fromString("2cd766ca-cfab-4b53-a21b-71cb7c79ebf6");
    public static final UUID BES_WIFI_CHARACTERISTIC_TX_UUID = UUID.fromString("4bb01a1c-e32d-4ede-82d8-91bbf24ce4d0");
    public static final UUID BES_WIFI_DESCRIPTOR_UUID = BES_CCCD_UUID;

    /** Link state of one device on one protocol. */
    public enum BesConnectState {
        BES_NO_CONNECT,
        BES_CONNECTING,
        BES_CONNECT
    }

    // status codes passed to onStatusChanged and the service listeners
    public static final int BES_CONNECT_SUCCESS = 666;
    public static final int BES_CONNECT_ERROR = 444;
    public static final int BES_TOTA_ERROR = 771;
    public static final int BES_RECEIVE_DATA = 772;
    /** Message what of a response timeout; reported to the listener as an error code. */
    public static final int MSG_TIME_OUT = 1028;

    /** TOTA handshake: the app sends {version}, the device answers the same opcode with {0} to accept. */
    public static final short OP_TOTA_CONNECT = (short) 0x6300;
    public static final long TOTA_CONNECT_TIMEOUT_MS = 5000;

    // preference keys written by the settings and home screens
    public static final String BES_USE_NORMAL_CONNECT = "BES_USE_NORMAL_CONNECT";
    public static final String BES_TOTA_ENCRYPTION_KEY = "BES_TOTA_ENCRYPTION_KEY";
    public static final String BES_TOTA_USE_TOTAV2 = "BES_TOTA_USE_TOTAV2";
    public static final String BES_SAVE_LOG = "BES_SAVE_LOG";
    public static final String BES_SAVE_LOG_NAME = "BES_SAVE_LOG_NAME";
    public static final String BES_USE_PHY_2M = "BES_USE_PHY_2M";
    public static final String BES_DEFAULT_INTERVAL = "BES_default_INTERVAL";
    public static final String BES_BLE_INTERVAL = "BES_BLE_INTERVAL";
    public static final String BES_SPP_INTERVAL = "BES_SPP_INTERVAL";
}
