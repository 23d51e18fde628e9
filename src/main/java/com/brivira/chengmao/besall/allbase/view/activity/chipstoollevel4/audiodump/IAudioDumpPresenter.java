package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.audiodump;

import android.content.Context;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;

/**
 * Presenter contract the audio dump activity calls; the device calls are ignored before
 * connectDevice.
 */
interface IAudioDumpPresenter {
    //选择设备
    void pickDecice(AudioDumpActivity uiActivity,int scan) ;
    //连接设备
    void connectDevice(BesServiceConfig serviceConfig, BesServiceListener listener, Context context);
    //设置插入数据
    void audioDumpSetInsertData(byte data);
    //audioDump开始
    void audioDumpStart();
    //audioDump结束
    void audioDumpStop();
    //断开连接
    void stopSpp();
    //播放音频文件
    void player(String uri,int pcmtype);

    /**
     * Opens the audio file list for a result; requestCode is not used by the presenter shown.
     */
    void selectfile(AudioDumpActivity audioDumpActivity,int requestCode);
}
