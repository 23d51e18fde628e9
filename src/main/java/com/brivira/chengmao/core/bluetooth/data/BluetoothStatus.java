package com.brivira.chengmao.core.bluetooth.data;

/**
 * Why a link failed, as published to ConnectionSubscriber.onConnectionError.
 */
public enum BluetoothStatus {
    CONNECTION_FAILED
}
