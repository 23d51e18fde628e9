package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.commandset;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;

/**
 * Presenter contract the command-set screen calls.
 */
public interface ICommandSetPresenter {

    /**
     * Result of the mic check: state 0 the mic works, 1 progress (text is the percentage), any
     * other value a failure whose text says why.
     */
    interface CheckMicStateListener {
        void onMicStateChanged(int state, String text);
    }

    //选择设备: scan is the BES_SCAN value of the scan screen (992 SPP, 993 BLE)
    void pickDecice(CommandSetActivity uiActivity, int scan);

    //连接设备
    void connectDevice(BesServiceConfig serviceConfig, BesServiceListener listener, Context context);

    /**
     * Sends command cmd; params follow it only when hasParam is true. Nothing is sent before
     * connectDevice.
     */
    void sendTestData(byte cmd, boolean hasParam, byte... params);

    /**
     * Greater than 0 while the device link is up.
     */
    int getBtState();

    void stopSpp();

    void sendGetVersionCrcData();

    void checkMicState(Activity activity, Context context, CheckMicStateListener listener);

    /**
     * Plays a test tone on the left (type 0) or right (type 1) speaker.
     */
    void startPlayAudioWithType(Context context, int type, MediaPlayer.OnCompletionListener listener);
}
