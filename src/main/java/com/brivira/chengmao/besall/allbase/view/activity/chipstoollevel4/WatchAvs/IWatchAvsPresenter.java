/*
 * Declares the watch presenter's actions: scanning for a device, connecting, starting and stopping
 * recording, and returning a string-to-string map from getProductSid. startRecord reports progress
 * through the nested recordStateListener, whose callback passes an int state together with a text
 * description.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.WatchAvs;

import android.app.Activity;
import android.content.Context;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.besall.allbase.common.manager.AlexaHttpManager;

import java.util.Map;

/**
 *  Presenter 接口
 *
 */
public interface IWatchAvsPresenter {
    void pickDecice(WatchAvsActivity watchAvsActivity, int scan);

    void startRecord(Activity watchAvsActivity, Context context, recordStateListener recordListener, AlexaHttpManager alexaHttpManager);

    void stopRecord(Context context);

    Map<String,String>getProductSid();

    void connectDevice(BesServiceConfig besServiceConfig, BesServiceListener bleConnectListener,Context context);

    interface recordStateListener{
        void onRecordStateChanged(int state,String info);
    }
}
