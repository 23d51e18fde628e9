/*
 * Connection events reach the base after init; reset drops the link they set.
 */
package com.brivira.chengmao.repository.voiceprocessing;

import com.brivira.chengmao.repository.BaseRepository;

public class VoiceProcessingRepository extends BaseRepository {
    public void init() {
        subscribe();
    }

    public void reset() {
        drop();
    }
}
