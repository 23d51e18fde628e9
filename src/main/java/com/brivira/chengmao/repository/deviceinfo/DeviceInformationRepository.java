/*
 * init subscribes the base to connection events; reset sets the held link to null.
 */
package com.brivira.chengmao.repository.deviceinfo;

import com.brivira.chengmao.repository.BaseRepository;

public class DeviceInformationRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
