/*
 * Presenter for the custom-command screen: it sends the activity to the scan screen to pick a
 * device, builds a CustomCmdService on connect, and forwards text commands, raw byte commands and
 * disconnect to that service. connectDevice has to run first, since every send or stop call is
 * skipped while no service exists. Both file pickers start their screens for a result under
 * Constants.FILE_CODE.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customercmd;

import android.content.Context;
import android.content.Intent;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.bluetooth.service.customcmd.CustomCmdService;
import com.brivira.chengmao.besall.allbase.common.Constants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity.CustomCmdFilelistActivity;
import com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity.FilelistActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

/**
 * 自定义命令的逻辑
 */
class CustomCmdPresenter extends BasePresenter<ICustomCmdActivity> implements ICustomCmdPresenter {
    /**
     * Null until connectDevice runs; each later connectDevice call replaces it with a new service.
     */
    private CustomCmdService customCmdService;
    static String TAG = "CustomCmdPresenter";
    /**
     * The scan value travels as the BES_SCAN extra, and the chosen device comes back to the
     * activity's result handler under REQUEST_CODE_SCAN.
     */
    public void pickDecice(CustomCmdActivity customCmdActivity,int scan) {
        Intent intent = new Intent();
        intent.putExtra("BES_SCAN",scan);
        ActivityUtils.gotoActForResult(intent, BluetoothConstants.Scan.REQUEST_CODE_SCAN, customCmdActivity, ScanActivity.class);
    }

    public void connectDevice(BesServiceConfig besServiceConfig, BesServiceListener besServiceListener, Context context) {
        customCmdService = new CustomCmdService(besServiceConfig, besServiceListener, context);
    }


    /**
     * Without a service the command is dropped, and nothing tells the caller that it was not sent.
     */
    public void sendCustomCmd(String command,int customCodeLength) {
       if (customCmdService != null){
            customCmdService.sendCustomCmd(command,customCodeLength);
       }
    }


    public void sendCustomCommand(byte[] customCmdContent) {
        if (customCmdService != null)
                customCmdService.sendCustomCommand(customCmdContent);
    }

    /**
     * Does nothing if connectDevice was never called.
     */
    public void stopSpp(){
        if (customCmdService != null)
            customCmdService.disconnected();
    }

    /**
     * The requestCode argument is ignored, and the request code 1281 is shared with selectfile, so
     * the activity notes which of the two it opened.
     */
    public void importfile(CustomCmdActivity customCmdActivity,int requestCode) {
        Intent intent = new Intent();
        ActivityUtils.gotoActForResult(intent, Constants.FILE_CODE, customCmdActivity, FilelistActivity.class);
    }

    /**
     * Also ignores requestCode and uses FILE_CODE, but opens the custom-command file list rather
     * than the general one.
     */
    public void selectfile(CustomCmdActivity customCmdActivity,int requestCode) {
        Intent intent = new Intent();
        ActivityUtils.gotoActForResult(intent, Constants.FILE_CODE, customCmdActivity, CustomCmdFilelistActivity.class);

    }



}
