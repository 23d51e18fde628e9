/*
 * After init, getLink returns the last connected device's link until reset drops it.
 */
package com.brivira.chengmao.repository.handsetservice;

import com.brivira.chengmao.repository.BaseRepository;

public class HandsetServiceRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
