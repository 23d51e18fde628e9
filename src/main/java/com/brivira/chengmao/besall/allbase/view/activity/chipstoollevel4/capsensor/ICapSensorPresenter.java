/*
 * Operations the capsensor screen asks of its presenter: picking a device or a file through other
 * screens, creating the sensor service with connectDevice, then starting, reading and stopping
 * sensor data.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.capsensor;

import android.content.Context;

import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;

public interface ICapSensorPresenter {
    void pickDecice(CapSensorActivity activity, int scan);
    void connectDevice(BesServiceConfig config, BesServiceListener listener, Context mContext);
    void getSensorData();
    String getChannelData();
    String getExteraParamData();
    void stopSensorData();
    void test();

    void selectfile(CapSensorActivity activity, int requestCode);


}
