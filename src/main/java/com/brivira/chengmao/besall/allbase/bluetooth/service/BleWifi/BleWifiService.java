/*
 * Runs the Wi-Fi provisioning connection on top of the base service. Constructing it starts a
 * connection with the given config, and status changes are forwarded to the listener as success or
 * error messages. sendWifiData packs the credentials with BleWifiCMD, sends them and shows a toast
 * for the outcome. changeDevice starts a connection with a new config on the same instance.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.BleWifi;

import android.content.Context;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;

public class BleWifiService extends BesBaseService {


    public BleWifiService(BesServiceConfig config, BesServiceListener listener, Context context) {
        super(config, listener, context);

        startConnect(config);


    }

    @Override
    public void onStatusChanged(HmDevice device, int status, DeviceProtocol deviceProtocol) {
        super.onStatusChanged(device, status, deviceProtocol);
        if (status == BesSdkConstants.BES_CONNECT_SUCCESS) {
            callBackStateChangedMessage(BesSdkConstants.BES_CONNECT_SUCCESS, "");
        } else {
            // A failure status is not reported while the configured device still reports
            // BES_CONNECT.
            if (getDeviceConnectState(mConfig) != BesSdkConstants.BesConnectState.BES_CONNECT) {
                callBackErrorMessage(status);
            }
        }

    }

    public void changeDevice(BesServiceConfig config) {
        startConnect(config);
    }

    public void sendWifiData(String wifiName, String wifiPassword) {
        byte[] data = BleWifiCMD.getWifiData(wifiName, wifiPassword);
        // The boolean from sendData only selects which toast is shown; nothing is retried.
        if (sendData(data)) {
            ActivityUtils.showToast(R.string.wifiSendDataOK);
        } else {
            ActivityUtils.showToast(R.string.wifiSendDataFail);
        }
    }

}
