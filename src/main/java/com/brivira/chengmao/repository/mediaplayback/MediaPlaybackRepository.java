package com.brivira.chengmao.repository.mediaplayback;

import android.content.Context;

import com.brivira.chengmao.repository.BaseRepository;

public class MediaPlaybackRepository extends BaseRepository {
    public void init(Context context) {
        subscribe();
    }

    /**
     * Called when the application ends, after GaiaClientService has been released.
     */
    public void release(Context context) {
        drop();
    }
}
