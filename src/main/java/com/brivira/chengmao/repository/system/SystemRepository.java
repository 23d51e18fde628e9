/*
 * init subscribes the base, so getLink holds the last connected device's link.
 */
package com.brivira.chengmao.repository.system;

import android.content.Context;

import com.brivira.chengmao.repository.BaseRepository;

public class SystemRepository extends BaseRepository {
    public void init(Context context) {
        subscribe();
    }
}
