/*
 * Connects to the device as soon as it is constructed, then forwards connection changes and
 * incoming replies to the listener. Each reply goes to RssiCMD for parsing, saving and a raw hex
 * log line. RssiReadStart sends the request only after the TOTA link has succeeded.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.rssi;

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

public class RssiService extends BesBaseService {

    public RssiService(BesServiceConfig config, BesServiceListener
            besServiceListener, Context context) {
        super(config, besServiceListener, context);
        startConnect(config);
    }

    @Override
    public void onStatusChanged(HmDevice device, int status, DeviceProtocol
            protocol) {
        super.onStatusChanged(device, status, protocol);
        Log.i(TAG, "onStatusChanged: ---------" + status);
        // Connect success and connect error are both forwarded with empty text, while a TOTA error
        // goes through the TOTA state callback; other codes get no callback here.
        if (status == BesSdkConstants.BES_CONNECT_SUCCESS) {
            callBackStateChangedMessage(status, "");
        } else if (status == BesSdkConstants.BES_CONNECT_ERROR) {
            callBackStateChangedMessage(status, "");
        } else if (status == BesSdkConstants.BES_TOTA_ERROR) {
            callBackTotaConnectState(false);
        }
    }

    @Override
    public void onDataReceived(BaseMessage msg) {
        super.onDataReceived(msg);
        Log.i(TAG, "onDataReceived: -----" + ArrayUtil.toHex((byte[]) msg
                .getMsgContent()));
        // ignore data while a TOTA connection is required but not yet established
        if (mConfig.getTotaConnect() && !totaSuccess) {
            return;

        }


        // Parsing also writes the log files when the reply matches a signature.
        String s = RssiCMD.receiveData((byte[]) msg.getMsgContent(), mContext);
        String show = RssiCMD.showlog((byte[]) msg.getMsgContent());

        // The status strings from receiveData ("", "error", "no recv data") are all shorter than
        // 21 characters, so only a parsed measurement is sent with RSSI_START.
        if (s.length() > 20) {
            callBackStateChangedMessage(RssiConstants.RSSI_START, s);
        }
        if (show.length() > 0) {
            callBackStateChangedMessage(BesSdkConstants.BES_RECEIVE_DATA, show);
        }


    }


    /**
     * Reports BES_TOTA_ERROR instead of sending when the TOTA link is not up; the request opcode
     * follows the protocol preference read in RssiCMD.
     */
    public void RssiReadStart(Context context) {
        if (totaSuccess) {
            sendData(RssiCMD.RssiReadStart(context), 5000L);
        } else {
            callBackErrorMessage(BesSdkConstants.BES_TOTA_ERROR);
        }


    }
}
