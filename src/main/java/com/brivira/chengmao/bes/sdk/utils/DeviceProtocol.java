package com.brivira.chengmao.bes.sdk.utils;

/**
 * Transport a device is reached over.
 */
public enum DeviceProtocol {
    PROTOCOL_BLE,
    PROTOCOL_SPP,
    PROTOCOL_USB
}
