package com.brivira.chengmao.core.bluetooth.data;

/**
 * The state of a link, as GaiaClientService's publication manager publishes it.
 */
public enum ConnectionState {
    CONNECTED,
    DISCONNECTED
}
