/*
 * Contract for the custom-command presenter. It covers scanning for and connecting to a device,
 * sending commands as text or as raw bytes, choosing files, and closing the link.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customercmd;

import android.content.Context;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;

/**
 * 自定义命令的逻辑
 */
interface ICustomCmdPresenter {
    /**
     * In CustomCmdPresenter, the send and stop methods have no effect until this has been called.
     */
    public void connectDevice(BesServiceConfig besServiceConfig, BesServiceListener besServiceListener, Context context);

    public void pickDecice(CustomCmdActivity customCmdActivity,int scan);

    /**
     * customCodeLength is passed on to the service together with the text.
     */
    void sendCustomCmd(String customCmdContent,int customCodeLength);

    void sendCustomCommand(byte[] customCmdContent);

    void importfile(CustomCmdActivity customCmdActivity, int requestCode);

    void selectfile(CustomCmdActivity customCmdActivity, int requestCode);

    void stopSpp();
}
