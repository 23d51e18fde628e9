/*
 * init lets the base track the connected link; reset forgets it.
 */
package com.brivira.chengmao.repository.upgrade;

import com.brivira.chengmao.repository.BaseRepository;

public class UpgradeRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
