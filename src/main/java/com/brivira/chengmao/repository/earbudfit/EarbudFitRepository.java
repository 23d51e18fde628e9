/*
 * On init the base starts keeping the connected link; reset clears it again.
 */
package com.brivira.chengmao.repository.earbudfit;

import com.brivira.chengmao.repository.BaseRepository;

public class EarbudFitRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
