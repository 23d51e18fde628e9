/*
 * init subscribes through the base so getLink reports the connected device; reset clears it.
 */
package com.brivira.chengmao.repository.gestureconfiguration;

import com.brivira.chengmao.repository.BaseRepository;

public class GestureConfigurationRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
