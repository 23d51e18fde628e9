/*
 * init subscribes the base to connection events; reset clears its held link.
 */
package com.brivira.chengmao.repository.anclegacy;

import com.brivira.chengmao.repository.BaseRepository;

public class ANCRepositoryLegacy extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
