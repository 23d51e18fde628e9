package com.brivira.chengmao.core;

import android.content.Context;

import com.brivira.chengmao.core.bluetooth.data.BluetoothStatus;
import com.brivira.chengmao.core.bluetooth.data.ConnectionState;
import com.brivira.chengmao.core.bluetooth.data.Link;
import com.brivira.chengmao.core.publications.PublicationManager;
import com.brivira.chengmao.core.publications.qtil.subscribers.ConnectionSubscriber;

/**
 * The client's core. The application prepares it when it starts and releases it when it ends. While
 * prepared, its publication manager carries the connection publications to their subscribers, and it
 * knows the connected link from them, so that the link can be disconnected.
 */
public final class GaiaClientService {
    private static PublicationManager publicationManager;
    private static Link connectedLink;

    /**
     * A link is the connected one from its CONNECTED publication until its DISCONNECTED one.
     */
    private static final ConnectionSubscriber CONNECTED_LINK = new ConnectionSubscriber() {
        @Override
        public void onConnectionStateChanged(Link link, ConnectionState state) {
            if (state == ConnectionState.CONNECTED) {
                connectedLink = link;
            } else if (link == connectedLink) {
                connectedLink = null;
            }
        }

        @Override
        public void onConnectionError(Link link, BluetoothStatus error) {
        }
    };

    private GaiaClientService() {
    }

    /**
     * Starts with a new publication manager and no connected link.
     */
    public static void prepare(Context context) {
        connectedLink = null;
        publicationManager = new PublicationManager();
        publicationManager.subscribe(CONNECTED_LINK);
    }

    /**
     * Tears the service down: its publication manager no longer has subscribers, and no link is
     * connected.
     */
    public static void release(Context context) {
        if (publicationManager != null) {
            publicationManager.unsubscribeAll();
        }
        connectedLink = null;
    }

    public static PublicationManager getPublicationManager() {
        return publicationManager;
    }

    /**
     * Disconnects the connected link, if there is one: its DISCONNECTED state is published to the
     * subscribers.
     */
    public static void disconnect() {
        Link link = connectedLink;
        if (link != null) {
            publicationManager.publishConnectionState(link, ConnectionState.DISCONNECTED);
        }
    }
}
