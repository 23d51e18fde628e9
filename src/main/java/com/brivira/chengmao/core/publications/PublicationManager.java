package com.brivira.chengmao.core.publications;

import com.brivira.chengmao.core.bluetooth.data.BluetoothStatus;
import com.brivira.chengmao.core.bluetooth.data.ConnectionState;
import com.brivira.chengmao.core.bluetooth.data.Link;
import com.brivira.chengmao.core.publications.qtil.subscribers.ConnectionSubscriber;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each publication to the subscribers on the publishing thread, in the order they subscribed.
 * A subscriber may unsubscribe while a publication is being delivered.
 */
public class PublicationManager {
    private final CopyOnWriteArrayList<ConnectionSubscriber> subscribers = new CopyOnWriteArrayList<>();

    /**
     * A subscriber that is already subscribed is not added twice.
     */
    public void subscribe(ConnectionSubscriber subscriber) {
        subscribers.addIfAbsent(subscriber);
    }

    public void unsubscribe(ConnectionSubscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void unsubscribeAll() {
        subscribers.clear();
    }

    public void publishConnectionState(Link link, ConnectionState state) {
        for (ConnectionSubscriber subscriber : subscribers) {
            subscriber.onConnectionStateChanged(link, state);
        }
    }

    public void publishConnectionError(Link link, BluetoothStatus error) {
        for (ConnectionSubscriber subscriber : subscribers) {
            subscriber.onConnectionError(link, error);
        }
    }
}
