package com.brivira.chengmao.repository.connection;

import com.brivira.chengmao.core.GaiaClientService;

public class ConnectionRepository {
    /**
     * Disconnects the connected device, if any; its DISCONNECTED state reaches the subscribers.
     */
    public void disconnect() {
        GaiaClientService.disconnect();
    }
}
