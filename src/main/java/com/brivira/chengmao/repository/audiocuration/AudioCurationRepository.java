/*
 * init starts following connection events through the base; reset drops the kept link.
 */
package com.brivira.chengmao.repository.audiocuration;

import com.brivira.chengmao.repository.BaseRepository;

public class AudioCurationRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
