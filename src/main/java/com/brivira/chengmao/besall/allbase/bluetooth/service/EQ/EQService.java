/*
 * Builds one EQ settings frame, sends it over the base service's link, and turns the device's
 * one-byte answer into EQ_SET_SUCCESS or EQ_SET_FAIL. Status 666 and 444 reach the listener as
 * state messages, and 771 as onTotaConnectState(false). Any received data cancels the 5-second
 * response timeout that eqSet arms.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.EQ;

import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.EQ.EQListBeans;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Connects on creation and sends EQ settings to the device as one TOTA command (see
 * EQConstants); the device's answer comes back as success or error EQ_SET_*.
 */
public class EQService extends BesBaseService {

    public EQService(BesServiceConfig config, BesServiceListener listener, Context context) {
        super(config, listener, context);
        // Connects only after super has set the fields and the handler that the status callbacks
        // use.
        startConnect(config);
    }

    @Override
    public void onStatusChanged(HmDevice device, int status, DeviceProtocol protocol) {
        super.onStatusChanged(device, status, protocol);
        if (status == BesSdkConstants.BES_CONNECT_SUCCESS || status == BesSdkConstants.BES_CONNECT_ERROR) {
            callBackStateChangedMessage(status, "");
        } else if (status == BesSdkConstants.BES_TOTA_ERROR) {
            callBackTotaConnectState(false);
        }
    }

    @Override
    public void onDataReceived(BaseMessage msg) {
        super.onDataReceived(msg);
        byte[] data = (byte[]) msg.getMsgContent();
        Log.i(TAG, "onDataReceived: " + ArrayUtil.toHex(data));
        // With TOTA configured, frames that arrive before the handshake succeeds are ignored.
        if (mConfig.getTotaConnect() && !totaSuccess) return;
        // getOpCode gives -1 for frames under 4 bytes, so such frames never match.
        if (CmdInfo.getOpCode(data) != (EQConstants.OP_TOTA_EQ_SET & 0xFFFF)) return;
        byte[] payload = CmdInfo.getPayload(data);
        // A payload declared longer than the frame gives null and counts as failure, as does an
        // empty payload or a nonzero status.
        if (payload != null && payload.length > 0 && payload[0] == 0) {
            callBackSuccessMessage(EQConstants.EQ_SET_SUCCESS);
        } else {
            callBackErrorMessage(EQConstants.EQ_SET_FAIL);
        }
    }

    /**
     * Sends the settings with the checked filters of listBeans; an empty gain, freq or q counts
     * as 0. Without TOTA nothing is sent and the listener gets error 771.
     */
    public void eqSet(int mode, String type, float bass, float treble, ArrayList<EQListBeans> listBeans) {
        // totaSuccess is only set when the config asks for TOTA, so with totaConnect off every
        // call ends here.
        if (!totaSuccess) {
            callBackErrorMessage(BesSdkConstants.BES_TOTA_ERROR);
            return;
        }
        List<EQListBeans> filters = new ArrayList<>();
        if (listBeans != null) {
            for (EQListBeans bean : listBeans) {
                if (bean.getChecked()) filters.add(bean);
            }
        }
        byte[] typeBytes = (type == null ? "" : type).getBytes(StandardCharsets.US_ASCII);
        // Two header bytes, the type, 8 for bass and treble, 1 for the count, and 13 per filter;
        // type "EQ" with 2 filters gives 2+2+8+1+26 = 39.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + typeBytes.length + 8 + 1 + filters.size() * 13)
                .order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) mode);
        buffer.put((byte) typeBytes.length);
        buffer.put(typeBytes);
        buffer.putFloat(bass);
        buffer.putFloat(treble);
        buffer.put((byte) filters.size());
        for (EQListBeans bean : filters) {
            buffer.put((byte) bean.getEnableFilterType());
            buffer.putFloat(toFloat(bean.getGain()));
            buffer.putFloat(toFloat(bean.getFreq()));
            buffer.putFloat(toFloat(bean.getQ()));
        }
        // The timeout is armed before the write, so error 1028 follows if nothing comes back.
        sendData(new CmdInfo(EQConstants.OP_TOTA_EQ_SET, buffer.array()).toBytes(), 5000);
    }

    private static float toFloat(String value) {
        // Non-numeric text throws NumberFormatException out of eqSet before anything is sent.
        return value == null || value.trim().length() == 0 ? 0f : Float.parseFloat(value.trim());
    }
}
