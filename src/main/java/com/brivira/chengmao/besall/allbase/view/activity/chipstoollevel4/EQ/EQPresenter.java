/*
 * Routes the EQ screen's actions. pickDecice and importfile each build an Intent and start another
 * activity for a result through ActivityUtils. connectDevice creates the EQService, and eqSet
 * passes the mode, type, bass, treble and filter rows to that service unchanged. connectDevice has
 * to run first, or eqSet does nothing.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.EQ;

import android.content.Context;
import android.content.Intent;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.bluetooth.service.EQ.EQService;
import com.brivira.chengmao.besall.allbase.common.Constants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity.CustomCmdFilelistActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

import java.util.ArrayList;

/**
 *  Presenter
 *
 */
class EQPresenter extends BasePresenter<IEQActivity> implements IEQPresenter {
    /**
     * Stays null until connectDevice runs; eqSet does nothing before that.
     */
    private EQService eqService;

    @Override
    public void pickDecice(EQActivity eqActivity, int scan){
        // The scan type goes into the BES_SCAN extra; the activity is always started with request
        // code 736.
        Intent intent=new Intent();
        intent.putExtra("BES_SCAN",scan);
        ActivityUtils.gotoActForResult(intent,BluetoothConstants.Scan.REQUEST_CODE_SCAN,eqActivity, ScanActivity.class);
    }

    @Override
    public void connectDevice(BesServiceConfig besServiceConfig, BesServiceListener bleConnectListener,Context context) {
        // Each call replaces the stored service with a new instance; nothing here closes or
        // releases the previous one.
        eqService=new EQService(besServiceConfig,bleConnectListener,context);
    }

    @Override
    public void eqSet(int mode,String type,float bass,float treble,ArrayList<EQListBeans> listBeans ) {
        if (eqService != null) {
            eqService.eqSet(mode,type,bass,treble,listBeans);
        }

    }

    @Override
    public void importfile(EQActivity eqActivity){
        Intent intent = new Intent();
        // Tags the request with the extra key "1281" and value "EQData". It is started with
        // Constants.FILE_CODE, which lets eqActivity tell this result apart from the scan result.
        intent.putExtra("1281", "EQData");
        ActivityUtils.gotoActForResult(intent, Constants.FILE_CODE, eqActivity, CustomCmdFilelistActivity.class);
    }
}
