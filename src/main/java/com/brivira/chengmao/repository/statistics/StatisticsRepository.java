/*
 * Subscribes the base on init; reset clears the link it recorded on connection.
 */
package com.brivira.chengmao.repository.statistics;

import com.brivira.chengmao.repository.BaseRepository;

public class StatisticsRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
