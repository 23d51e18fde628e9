/*
 * Callback contract for connection publications: PublicationManager calls onConnectionStateChanged
 * or onConnectionError on each subscriber in turn, passing the link and the new state or the error
 * status.
 */
package com.brivira.chengmao.core.publications.qtil.subscribers;

import com.brivira.chengmao.core.bluetooth.data.BluetoothStatus;
import com.brivira.chengmao.core.bluetooth.data.ConnectionState;
import com.brivira.chengmao.core.bluetooth.data.Link;

/**
 * Receives the connection publications of GaiaClientService's publication manager.
 */
public interface ConnectionSubscriber {
    void onConnectionStateChanged(Link link, ConnectionState state);

    void onConnectionError(Link link, BluetoothStatus error);
}
