/*
 * Declares the EQ screen actions that EQPresenter implements: scanning for a device, connecting,
 * applying an EQ setting with bass, treble and filter rows, and importing a file. In EQPresenter,
 * eqSet only takes effect after connectDevice.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.EQ;

import android.content.Context;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;

import java.util.ArrayList;

/**
 *  Presenter 接口
 *
 */
interface IEQPresenter {
    void connectDevice(BesServiceConfig besServiceConfig, BesServiceListener bleConnectListener,Context context);
    void eqSet(int mode,String type,float bass,float treble,ArrayList<EQListBeans> listBeans );
    void importfile(EQActivity eqActivity);
    void pickDecice(EQActivity eqActivity, int scan);

}
