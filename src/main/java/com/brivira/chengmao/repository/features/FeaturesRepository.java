/*
 * init makes the base record each connected link; reset drops the recorded one.
 */
package com.brivira.chengmao.repository.features;

import com.brivira.chengmao.repository.BaseRepository;

public class FeaturesRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
