package com.brivira.chengmao.repository;

import com.brivira.chengmao.core.GaiaClientService;
import com.brivira.chengmao.core.bluetooth.data.BluetoothStatus;
import com.brivira.chengmao.core.bluetooth.data.ConnectionState;
import com.brivira.chengmao.core.bluetooth.data.Link;
import com.brivira.chengmao.core.publications.qtil.subscribers.ConnectionSubscriber;

/**
 * What the repositories share. Once subscribed to GaiaClientService's publication manager, a
 * repository holds the link of the device that connected; a disconnection does not drop it, only
 * a reset does, so the application decides which repositories keep what they hold
 * (GaiaClientApplication.resetRepositories).
 */
public abstract class BaseRepository {
    private Link link;

    private final ConnectionSubscriber subscriber = new ConnectionSubscriber() {
        @Override
        public void onConnectionStateChanged(Link link, ConnectionState state) {
            if (state == ConnectionState.CONNECTED) {
                BaseRepository.this.link = link;
            }
        }

        @Override
        public void onConnectionError(Link link, BluetoothStatus error) {
        }
    };

    protected void subscribe() {
        GaiaClientService.getPublicationManager().subscribe(subscriber);
    }

    protected void drop() {
        link = null;
    }

    /**
     * The link of the connected device this repository holds; null before a connection and after a
     * reset.
     */
    public Link getLink() {
        return link;
    }
}
