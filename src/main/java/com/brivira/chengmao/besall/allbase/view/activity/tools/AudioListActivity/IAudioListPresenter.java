/*
 * Playback contract the activity calls: start a file with a PCM type, or stop it.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.AudioListActivity;

interface IAudioListPresenter {
    void player(AudioListActivity context, String filePath, int pcmType) ;
    void stopplay(String filePath);
}
