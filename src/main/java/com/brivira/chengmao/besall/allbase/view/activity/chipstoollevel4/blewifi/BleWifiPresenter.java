/*
 * Presenter for the BLE Wi-Fi screen that opens the Wi-Fi list and device scan screens for results
 * and owns a single BleWifiService. The first connectDevice creates the service, and later calls
 * pass the new config to changeDevice. sendWifiData and disconnect forward to the service and do
 * nothing before the first connect.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi;

import android.content.Context;
import android.content.Intent;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.bluetooth.service.BleWifi.BleWifiConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.service.BleWifi.BleWifiService;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi.wifilist.WifiListActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

class BleWifiPresenter extends BasePresenter<IBleWifiActivity> implements IBleWifiPresenter {
    public final String TAG = this.getClass().getSimpleName();
    private BleWifiService bleWifiService;

    @Override
    public void pickWifi(BleWifiActivity uiActivity) {
        Intent intent = new Intent();
        ActivityUtils.gotoActForResult(intent, BleWifiConstants.CHOOSE_WIFI_RESULT, uiActivity, WifiListActivity.class);
    }

    @Override
    public void pickDecice(BleWifiActivity uiActivity, int scan) {
        Intent intent = new Intent();
        // The "BES_SCAN" extra tells the scan screen which scan type to run; BleWifiActivity
        // passes SCAN_BLE.
        intent.putExtra("BES_SCAN", scan);
        ActivityUtils.gotoActForResult(intent, BluetoothConstants.Scan.REQUEST_CODE_SCAN, uiActivity, ScanActivity.class);
    }

    @Override
    public void connectDevice(BesServiceConfig serviceConfig, BesServiceListener listener, Context context) {
        // Because only the config reaches changeDevice, the listener and context from the first
        // call stay in use for the life of this presenter.
        if (bleWifiService == null) {
            bleWifiService = new BleWifiService(serviceConfig, listener, context);
        } else {
            bleWifiService.changeDevice(serviceConfig);
        }
    }

    @Override
    public void sendWifiData(String wifinamestr, String pwstr) {
        if (bleWifiService != null) {
            bleWifiService.sendWifiData(wifinamestr,pwstr);
        }
    }

    @Override
    public void disconnect() {
        if(bleWifiService!=null){
            bleWifiService.disconnected();
        }
    }
}
