/*
 * init subscribes the base to connection events; reset(Context) drops the held link back to null.
 */
package com.brivira.chengmao.repository.logs;

import android.content.Context;

import com.brivira.chengmao.repository.BaseRepository;

public class DeviceLogsRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset(Context context) {
        drop();
    }
}
