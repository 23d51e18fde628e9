package com.brivira.chengmao.bes.bessdk.connect;

import android.content.Context;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

/**
 * Routes link calls to the SPP or BLE connector.
 */
public class BTService {

    /**
     * The connector for a protocol (SPP and BLE only), or null.
     */
    public static BaseConnector getConnector(Context context, DeviceProtocol protocol) {
        if (protocol == DeviceProtocol.PROTOCOL_BLE) {
            return BleConnector.getsConnector(context, null, null);
        } else if (protocol == DeviceProtocol.PROTOCOL_SPP) {
            return SppConnector.getsConnector(context, null);
        }
        return null;
    }

    /**
     * Closes the device's links on whichever transport holds them.
     */
    public static void disconnect(HmDevice device) {
        SppConnector spp = SppConnector.peek();
        if (spp != null) spp.disconnect(device);
        BleConnector ble = BleConnector.peek();
        if (ble != null) ble.disconnect(device);
    }

    public static BesSdkConstants.BesConnectState getDeviceConnectState(Context context, BesServiceConfig config) {
        BaseConnector connector = getConnector(context, config.getDeviceProtocol());
        return connector == null ? BesSdkConstants.BesConnectState.BES_NO_CONNECT : connector.getDeviceConnectState(config);
    }
}
