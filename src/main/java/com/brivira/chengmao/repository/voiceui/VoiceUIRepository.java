/*
 * init subscribes to connection events through the base; reset nulls the held link.
 */
package com.brivira.chengmao.repository.voiceui;

import com.brivira.chengmao.repository.BaseRepository;

public class VoiceUIRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
