/*
 * init subscribes the base to connection events; reset returns getLink to null.
 */
package com.brivira.chengmao.repository.musicprocessing;

import com.brivira.chengmao.repository.BaseRepository;

public class MusicProcessingRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
