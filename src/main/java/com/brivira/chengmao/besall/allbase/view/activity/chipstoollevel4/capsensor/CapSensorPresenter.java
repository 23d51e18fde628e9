/*
 * Presenter for the capsensor screen: it opens the device scan and file list screens for a result
 * and forwards sensor commands to a CapSensorService. connectDevice creates that service. Until it
 * has run, the data calls do nothing and the two string getters return an empty string. A second
 * connectDevice call replaces the earlier service object.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.capsensor;

import android.content.Context;
import android.content.Intent;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.bluetooth.service.capsensor.CapSensorService;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity.FilelistActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

public class CapSensorPresenter extends BasePresenter<ICapSensorActivity>
        implements ICapSensorPresenter {


    /**
     * Null until connectDevice runs; every data method checks it before use.
     */
    private CapSensorService capSensorService;

    @Override
    public void pickDecice(CapSensorActivity activity, int scan) {
        Intent intent = new Intent();
        intent.putExtra("BES_SCAN", scan);
        // The scan screen is started with request code 736, while the caller's scan type goes into
        // the "BES_SCAN" extra.
        ActivityUtils.gotoActForResult(intent, BluetoothConstants.Scan.REQUEST_CODE_SCAN, activity, ScanActivity.class);
    }

    @Override
    public void connectDevice(BesServiceConfig config, BesServiceListener listener, Context mContext) {
        capSensorService = new CapSensorService(config, listener, mContext);
    }

    @Override
    public void getSensorData() {
        if(capSensorService != null) {
            capSensorService.getSensorData();
        }
    }

    @Override
    public String getChannelData() {
        if (capSensorService != null) {
            return capSensorService.getChannelData();
        }
        return "";
    }

    @Override
    public String getExteraParamData() {
        if (capSensorService != null) {
            // The static method is reached only once a service exists, so before connectDevice
            // this returns an empty string.
            return CapSensorService.getExteraParamData();
        }
        return "";
    }

    @Override
    public void stopSensorData() {
        if (capSensorService != null) {
            capSensorService.stopSensorData();
        }
    }

    @Override
    public void test() {
        if (capSensorService != null) {
            capSensorService.test();
        }
    }

    @Override
    public void selectfile(CapSensorActivity activity, int requestCode) {
        Intent intent = new Intent();
        // The file list is pointed at the capsensor folder under the app's own external files
        // directory, passed under the CHOOSE_FILE_FOLDER_INTENT_KEY extra; the pick comes back
        // under the caller's requestCode.
        String new_path = activity.getExternalFilesDir("").getAbsolutePath() + "/capsensor";
        intent.putExtra("CHOOSE_FILE_FOLDER_INTENT_KEY", new_path);
        ActivityUtils.gotoActForResult(intent, requestCode, activity, FilelistActivity.class);
    }
}
