/*
 * Starts connecting to a device when built and relays its replies to the listener: connection
 * changes become state messages, and each received frame is parsed by RssiExtendCMD, with a
 * readable report sent under RSSI_START and the raw hex under BES_RECEIVE_DATA. Read requests are
 * only sent once totaSuccess is set.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.rssiextend;

import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

public class RssiExtendService extends BesBaseService {

    public RssiExtendService(BesServiceConfig config, BesServiceListener listener, Context context) {
        super(config, listener, context);
        // startConnect runs inside the constructor, so the object begins connecting as soon as it
        // is created.
        startConnect(config);
    }

    @Override
    public void onStatusChanged(HmDevice device, int states, DeviceProtocol protocol) {
        super.onStatusChanged(device, states, protocol);
        switch (states) {
            case BesSdkConstants.BES_CONNECT_SUCCESS:
                callBackStateChangedMessage(states, "connected");
                break;
            case BesSdkConstants.BES_CONNECT_ERROR:
                callBackStateChangedMessage(states, "not connected");
                break;
            // A TOTA failure is reported as a TOTA connect state of false rather than as a text
            // message.
            case BesSdkConstants.BES_TOTA_ERROR:
                callBackTotaConnectState(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataReceived(BaseMessage message) {
        super.onDataReceived(message);
        Log.i(TAG, "onDataReceived: -----" + ArrayUtil.toHex((byte[]) message.getMsgContent()));

        // When the config requests a TOTA link, frames arriving before it succeeds are logged but
        // neither parsed nor forwarded.
        if (mConfig.getTotaConnect() && !totaSuccess) return;

        String rssiinfo = RssiExtendCMD.receiveData((byte[]) message.getMsgContent(), mContext);
        // The 20-character threshold drops the short results receiveData returns for rejected
        // frames, such as "" or "tota error"; the raw hex below is still sent for every frame that
        // passes the TOTA check.
        if (rssiinfo.length() > 20)
            callBackStateChangedMessage(RssiExtendConstants.RSSI_START, rssiinfo);
        callBackStateChangedMessage(BesSdkConstants.BES_RECEIVE_DATA, ArrayUtil.toHex((byte[]) message.getMsgContent()));
    }

    public void RssiReadStart(Context instance) {
        // Without a successful TOTA link nothing is sent and BES_TOTA_ERROR is reported instead.
        if (totaSuccess) sendData(RssiExtendCMD.RssiReadStart(instance), 5000);
        else callBackErrorMessage(BesSdkConstants.BES_TOTA_ERROR);
    }
}
