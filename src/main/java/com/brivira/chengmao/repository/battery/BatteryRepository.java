/*
 * Subscribes to connection events on init and forgets the connected link on reset.
 */
package com.brivira.chengmao.repository.battery;

import com.brivira.chengmao.repository.BaseRepository;

public class BatteryRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
