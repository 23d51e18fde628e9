package com.brivira.chengmao.besall.allbase.bluetooth.service.customcmd;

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

/**
 * Connects on creation, sends a typed or file command (see CustomCmdConstants) and hands every
 * frame the device sends back to the listener as hex.
 */
public class CustomCmdService extends BesBaseService {

    public CustomCmdService(BesServiceConfig config, BesServiceListener listener, Context context) {
        super(config, listener, context);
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
        if (mConfig.getTotaConnect() && !totaSuccess) return;
        callBackStateChangedMessage(CustomCmdConstants.CUSTOM_CMD_RECEIVE, ArrayUtil.toHex((byte[]) msg.getMsgContent()));
    }

    /**
     * command is hex ("06 63 01 00 01", "0x06,0x63" or "06630100"); its first customCodeLength
     * bytes are the opcode of a TOTA frame carrying the rest, or with 0 the bytes are sent as
     * they are.
     */
    public void sendCustomCmd(String command, int customCodeLength) {
        byte[] bytes = parseHex(command);
        if (bytes == null || bytes.length == 0 || customCodeLength < 0
                || customCodeLength > CustomCmdConstants.MAX_CODE_LENGTH || bytes.length < customCodeLength) {
            callBackErrorMessage(CustomCmdConstants.CUSTOM_CMD_INVALID);
            return;
        }
        if (customCodeLength > 0) {
            int opCode = bytes[0] & 0xFF;
            if (customCodeLength == 2) opCode |= (bytes[1] & 0xFF) << 8;
            byte[] payload = new byte[bytes.length - customCodeLength];
            System.arraycopy(bytes, customCodeLength, payload, 0, payload.length);
            bytes = new CmdInfo((short) opCode, payload).toBytes();
        }
        send(bytes);
    }

    /**
     * Sends the bytes of a command file as they are.
     */
    public void sendCustomCommand(byte[] customCmdContent) {
        if (customCmdContent == null || customCmdContent.length == 0) {
            callBackErrorMessage(CustomCmdConstants.CUSTOM_CMD_INVALID);
            return;
        }
        send(customCmdContent);
    }

    /**
     * Without TOTA nothing is sent and the listener gets error 771.
     */
    private void send(byte[] bytes) {
        if (!totaSuccess) {
            callBackErrorMessage(BesSdkConstants.BES_TOTA_ERROR);
            return;
        }
        if (sendData(bytes, 5000)) {
            callBackStateChangedMessage(CustomCmdConstants.CUSTOM_CMD_SENT, ArrayUtil.toHex(bytes));
        }
    }

    /**
     * The bytes of hex text (separators: spaces, commas; "0x" prefixes allowed), or null when it
     * is not whole hex bytes.
     */
    static byte[] parseHex(String text) {
        if (text == null) return null;
        String hex = text.replaceAll("(?<![0-9a-fA-F])0[xX]", "").replaceAll("[\\s,]", "");
        if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
