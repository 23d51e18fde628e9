/*
 * Operations the BLE Wi-Fi screen asks of its presenter: opening the device and Wi-Fi pickers,
 * connecting, sending credentials and disconnecting.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi;

import android.content.Context;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;

interface IBleWifiPresenter {
    //选择设备
    void pickDecice(BleWifiActivity uiActivity,int scan) ;
    //连接设备
    void connectDevice(BesServiceConfig serviceConfig, BesServiceListener listener, Context context);

    /**
     * BleWifiActivity only calls this with a non-empty SSID; the password may be empty.
     */
    void sendWifiData(String wifinamestr, String pwstr);
    void disconnect();
    void pickWifi(BleWifiActivity uiActivity);
}
