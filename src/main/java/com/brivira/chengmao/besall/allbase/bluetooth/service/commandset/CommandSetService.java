/*
 * Each panel command goes out through sendCommand as one OP_COMMAND_SET frame. onDataReceived
 * forwards every incoming frame as hex, then keeps only OP_COMMAND_SET replies, splits the payload
 * into the answered command byte and its data, and routes that data by command byte to a MSG_*
 * code as hex or as trimmed UTF-8 text. Only the two failure statuses of the link produce a
 * message here.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.commandset;

import android.content.Context;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static com.brivira.chengmao.besall.allbase.bluetooth.service.commandset.CommandSetConstants.*;

/**
 * Link of the command-set panel: connects on construction, sends the panel's commands and turns
 * the device's replies into the screen's state messages (see CommandSetConstants). Success of the
 * connection is the TOTA handshake of the base; a failed link or a refused handshake is reported
 * as MSG_CONNECT_FAILED.
 */
public class CommandSetService extends BesBaseService {

    public CommandSetService(BesServiceConfig config, BesServiceListener listener, Context context) {
        super(config, listener, context);
        startConnect(config);
    }

    /**
     * Starts a new connection using the given config.
     */
    public void changeDevice(BesServiceConfig config) {
        startConnect(config);
    }

    @Override
    public void onStatusChanged(HmDevice device, int status, DeviceProtocol deviceProtocol) {
        super.onStatusChanged(device, status, deviceProtocol);
        // A refused TOTA handshake is reported through both callbacks: TOTA state false and
        // MSG_CONNECT_FAILED.
        if (status == BesSdkConstants.BES_TOTA_ERROR) {
            callBackTotaConnectState(false);
            callBackStateChangedMessage(MSG_CONNECT_FAILED, "");
        } else if (status == BesSdkConstants.BES_CONNECT_ERROR) {
            callBackStateChangedMessage(MSG_CONNECT_FAILED, "");
        }
    }

    /**
     * The payload is the command byte then params, e.g. sendCommand(CMD_BATTERY, SIDE_LEFT) gives
     * {4, 1}; with no params it is the command byte alone. The result is sendData's, with no TOTA
     * check here.
     */
    public boolean sendCommand(byte cmd, byte... params) {
        byte[] payload = new byte[1 + params.length];
        payload[0] = cmd;
        System.arraycopy(params, 0, payload, 1, params.length);
        return sendData(new CmdInfo(OP_COMMAND_SET, payload).toBytes());
    }

    @Override
    public void onDataReceived(BaseMessage msg) {
        super.onDataReceived(msg);
        if (!(msg.getMsgContent() instanceof byte[])) return;
        byte[] frame = (byte[]) msg.getMsgContent();
        // Forwarded before any check, so frames with other opcodes or short payloads still reach
        // the screen.
        callBackStateChangedMessage(MSG_RECEIVE_DATA, ArrayUtil.toHex(frame));
        byte[] payload = CmdInfo.getOpCode(frame) == (OP_COMMAND_SET & 0xFFFF) ? CmdInfo.getPayload(frame) : null;
        // A reply needs the command byte and at least one data byte; anything shorter yields only
        // the raw hex.
        if (payload == null || payload.length < 2) return;
        byte[] data = Arrays.copyOfRange(payload, 1, payload.length);
        String hex = ArrayUtil.toHex(data);
        // Decoded for each reply but used only for version, fit test and model; trim also drops
        // NUL padding, since it strips every char up to U+0020.
        String text = new String(data, StandardCharsets.UTF_8).trim();
        switch (payload[0]) {
            case CMD_BUTTON_SET: callBackStateChangedMessage(MSG_BUTTON_SET, hex); break;
            case CMD_BATTERY:
                // Battery data is side then level: {1, 0x5A} gives MSG_LEFT_BATTERY "90%", any
                // side byte other than 1 counts as right, and the level is read unsigned.
                if (data.length < 2) return;
                callBackStateChangedMessage(data[0] == SIDE_LEFT ? MSG_LEFT_BATTERY : MSG_RIGHT_BATTERY, (data[1] & 0xFF) + "%");
                break;
            case CMD_GET_VERSION: callBackStateChangedMessage(MSG_VERSION, text); break;
            case CMD_FIT_TEST: callBackStateChangedMessage(MSG_FIT_TEST, text); break;
            case CMD_IN_EAR_DETECTION: callBackStateChangedMessage(MSG_IN_EAR_DETECTION, hex); break;
            case CMD_BUTTON_MAP: callBackStateChangedMessage(MSG_BUTTON_MAP, hex); break;
            case CMD_PRODUCT_MODEL: callBackStateChangedMessage(MSG_PRODUCT_MODEL, text); break;
            case CMD_ANC: callBackStateChangedMessage(MSG_ANC, hex); break;
            case CMD_EQ: callBackStateChangedMessage(MSG_EQ, hex); break;
            case CMD_DOLBY: callBackStateChangedMessage(MSG_DOLBY, hex); break;
            case CMD_SPATIAL: callBackStateChangedMessage(MSG_SPATIAL, hex); break;
            case CMD_MIMI: callBackStateChangedMessage(MSG_MIMI, hex); break;
            case CMD_CEVA: callBackStateChangedMessage(MSG_CEVA, hex); break;
            // Commands without a case, such as factory reset, media and SPP state, produce no
            // message beyond the raw hex.
            default: break;
        }
    }
}
