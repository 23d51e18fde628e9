/*
 * Runs the app side of a throughput test over a connection opened through BesBaseService, on SPP
 * or BLE as blestatus selects. A start call arms a timeout and sends the config frame. Every
 * incoming frame clears that timeout, is classified by ThroughputCMD.receiveData, and is forwarded
 * raw to the listener as hex. It is then reported as a ThroughputConstants code, and data frames
 * get an ack when the user asked for responses. The caller drives the stream through sendPackage
 * and ends it with sendDone.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.throughput;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.common.utils.BlePreferenceUtil;

public class ThrougputService extends BesBaseService {
    /**
     * The blestatus initializer runs before this body even though it is declared later, so the
     * value set here stands. Any other protocol leaves it at 0, meaning SPP. Connecting starts at
     * construction.
     */
    public ThrougputService(BesServiceConfig config, BesServiceListener listener, Context context) {
        super(config, listener, context);
        Log.i(TAG, "ThrougputService: +++++"+config.getDeviceProtocol());
        if(config.getDeviceProtocol() == DeviceProtocol.PROTOCOL_BLE){
            blestatus = 1;
        }else if(config.getDeviceProtocol() == DeviceProtocol.PROTOCOL_SPP){
            blestatus = 0;
        }
        startConnect(config);
    }

    /**
     * 0 means SPP and 1 means BLE, the same values ThroughputCMD takes as its protocol argument.
     * throughupStart overwrites it and throughDownStart does not. It decides which preference key
     * receiveData writes frame lengths to.
     */
    public int blestatus = 0;

    @Override
    public void onStatusChanged(HmDevice hmDevice, int state, DeviceProtocol protocol) {
        super.onStatusChanged(hmDevice, state, protocol);

        Log.i(TAG, "onStatusChanged: ---------"+state);

        // Only success, connect error and the TOTA error are reported here; other states go only
        // to the superclass.
        if (state == BesSdkConstants.BES_CONNECT_SUCCESS) {
            callBackStateChangedMessage(BesSdkConstants.BES_CONNECT_SUCCESS, "success");

        } else if (state == BesSdkConstants.BES_CONNECT_ERROR) {
            callBackStateChangedMessage(BesSdkConstants.BES_CONNECT_ERROR, "error");
        }
        else if(state == BesSdkConstants.BES_TOTA_ERROR){
            // connection lost
            callBackTotaConnectState(false);
        }
    }

    @Override
    public void onDataReceived(BaseMessage baseMessage) {
        super.onDataReceived(baseMessage);
        byte[] data = (byte[]) baseMessage.getMsgContent();
        Log.i(TAG, "onDataReceived: " + ArrayUtil.toHex(data));
        if (data == null) {
            return;
        }
        // 1028: response timeout message
        removeTimeoutMsg(mMsgHandler, BesSdkConstants.MSG_TIME_OUT);
        // blestatus is passed as the protocol, so data-frame lengths land under the SPP or BLE
        // key.
        int cmdType = ThroughputCMD.receiveData(data, mContext, blestatus);
        // forward the raw received data
        callBackStateChangedMessage(BesSdkConstants.BES_RECEIVE_DATA, ArrayUtil.toHex(((byte[]) baseMessage.getMsgContent())));
        Log.i(TAG, "onDataReceived: "+blestatus);
        // Any blestatus other than 0 or 1 gets only the raw-data callback above.
        if (blestatus == 0) {
            if (data != null) {
                // On SPP the config reply is reported as RECEIVED_INI_CONFIG_RET itself. The BLE
                // branch reports it as BLE_RECEIVED_INI_CONFIG_RET, so a listener tells the links
                // apart by the code.
                if (cmdType == ThroughputConstants.RECEIVED_INI_CONFIG_RET) {
                    Log.i(TAG, "handleDeviceControlCmd: spp");
                    removeTimeoutMsg(mMsgHandler, BesSdkConstants.MSG_TIME_OUT);
                    callBackStateChangedMessage(ThroughputConstants.RECEIVED_INI_CONFIG_RET, "RECEIVED_INI_CONFIG_RET");
                }
                // The app acknowledges a package only when the user setting asks for responses;
                // a missing value means none, the same default as the config sent to the device.
                if (cmdType == ThroughputConstants.GET_THROUGH_PUT_PACKAGE) {
                    callBackStateChangedMessage(ThroughputConstants.GET_THROUGH_PUT_PACKAGE, "SPP_GET_THROUGH_PUT_PACKAGE");
                    int iswithResponse = Integer.valueOf(((String) BlePreferenceUtil.get(mContext, ThroughputConstants.KEY_IS_WITH_RESPONSE, "0")));
                    if (iswithResponse == ThroughputConstants.RESPONSE) {
                        sendThroughputAck();
                    }
                } else if (cmdType == ThroughputConstants.SPP_SEND_THROUGH_PUT_NEXT) {
                    // Both links report the next-package signal under SPP_SEND_THROUGH_PUT_NEXT
                    // and differ only in the message text.
                    callBackStateChangedMessage(ThroughputConstants.SPP_SEND_THROUGH_PUT_NEXT, "SPP_SEND_THROUGH_PUT_NEXT");

                } else if (cmdType == ThroughputConstants.GET_THROUGH_PUT_DONE_MSG) {
                    callBackStateChangedMessage(ThroughputConstants.GET_THROUGH_PUT_DONE_MSG, "SPP_GET_THROUGH_PUT_DONE_MSG");
                } else if (cmdType == ThroughputConstants.INI_CONFIG_RETURN) {
                    // The plain 0x8000 response is only logged, with no callback.
                    Log.i(TAG, "RESPONE: ");
                }
            }
            else{
                Log.i(TAG, "NO DATA ");
            }
        } else if (blestatus == 1) {
            if (data != null) {
                if (cmdType == ThroughputConstants.RECEIVED_INI_CONFIG_RET) {
                    Log.i(TAG, "handleDeviceControlCmd: ble");
                    removeTimeoutMsg(mMsgHandler, BesSdkConstants.MSG_TIME_OUT);
                    callBackStateChangedMessage(ThroughputConstants.BLE_RECEIVED_INI_CONFIG_RET, "RECEIVED_INI_CONFIG_RET");
                }
                // Same ack rule as the SPP branch: the frame is acknowledged only when
                // KEY_IS_WITH_RESPONSE parses to 1.
                if (cmdType == ThroughputConstants.GET_THROUGH_PUT_PACKAGE) {
                    Log.i(TAG, "onDataReceived: GET_THROUGH_PUT_PACKAGE");
                    callBackStateChangedMessage(ThroughputConstants.GET_THROUGH_PUT_PACKAGE, "GET_THROUGH_PUT_PACKAGE");
                    int iswithResponse = Integer.valueOf(((String) BlePreferenceUtil.get(mContext, ThroughputConstants.KEY_IS_WITH_RESPONSE, "0")));
                    if (iswithResponse == ThroughputConstants.RESPONSE) {
                        sendThroughputAck();
                    }
                } else if (cmdType == ThroughputConstants.SPP_SEND_THROUGH_PUT_NEXT) {
                    callBackStateChangedMessage(ThroughputConstants.SPP_SEND_THROUGH_PUT_NEXT, "BLE_SEND_THROUGH_PUT_NEXT");
                } else if (cmdType == ThroughputConstants.GET_THROUGH_PUT_DONE_MSG) {
                    callBackStateChangedMessage(ThroughputConstants.GET_THROUGH_PUT_DONE_MSG, "BLE_GET_THROUGH_PUT_DONE_MSG");
                } else if (cmdType == ThroughputConstants.INI_CONFIG_RETURN) {
                    Log.i(TAG, "handleDeviceControlCmd: RESPONE");
                }
            }
        }
    }

    /**
     * state is the protocol, 0 for SPP or 1 for BLE, and is copied into blestatus so later replies
     * are handled for that link; other values do nothing. The timeout is armed before the config
     * goes out: 2000 for SPP and 10000 for BLE. When not connected, the listener gets
     * BES_CONNECT_ERROR and nothing is sent.
     */
    public void throughupStart(int state) {
        if (state == 0) {
            blestatus = 0;
            Log.i(TAG, "throughupStart: spp");
            if (isConnect) {
                addTimeOut(2000);
                sendData(ThroughputCMD.sendInitConfigToDevice(mContext, state));
            }
            else {
                callBackErrorMessage(BesSdkConstants.BES_CONNECT_ERROR);
            }
        } else if (state == 1) {
            blestatus = 1;
            Log.i(TAG, "throughupStart: ble start"+isConnect);
            if (isConnect) {
                addTimeOut(10000);
                sendData(ThroughputCMD.sendInitConfigToDevice(mContext, state));
            } else {
                Log.i(TAG, "SEND_INI_CONFIG_TO_DEVICE bleManager == null || !bleManager.isConnected() ");
                callBackErrorMessage(BesSdkConstants.BES_CONNECT_ERROR);
            }
        }
    }

    /**
     * Sends the same config frame with the same timeouts and error path as throughupStart, but
     * leaves blestatus unchanged. blestatus must therefore already match state, from the
     * constructor or an earlier throughupStart.
     */
    public void throughDownStart(int state) {
        if (state == 0) {
            if (isConnect) {
                addTimeOut(2000);
                sendData(ThroughputCMD.sendInitConfigToDevice(mContext, state));
            } else {
                callBackErrorMessage(BesSdkConstants.BES_CONNECT_ERROR);
            }
        } else if (state == 1) {
            Log.i(TAG, "throughDownStart: ");
            if (isConnect) {
                addTimeOut(10000);
                sendData(ThroughputCMD.sendInitConfigToDevice(mContext, state));
            } else {
                Log.i(TAG, "SEND_INI_CONFIG_TO_DEVICE bleManager == null || !bleManager.isConnected() ");
                callBackErrorMessage(BesSdkConstants.BES_CONNECT_ERROR);
            }
        }
    }


    /**
     * The parameter shadows the field and selects the link for this call only. On SPP the frame
     * goes out on the calling thread, and the next-step code comes only from a received 0x0B, 0x80
     * frame. On BLE the send is posted to the main looper, and this method reports
     * SPP_SEND_THROUGH_PUT_NEXT itself once sendData returns true. A listener that sends again on
     * that code keeps the BLE stream going, while a failed BLE send reports nothing.
     */
    public void sendPackage(int blestatus) {
        if (isConnect) {
            if (blestatus == 0) {
                sendData(ThroughputCMD.sendThroughputPackage(mContext, 0));
            } else if (blestatus == 1) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSend = sendData(ThroughputCMD.sendThroughputPackage(mContext, 1));
                        if(isSend) {
                            callBackStateChangedMessage(ThroughputConstants.SPP_SEND_THROUGH_PUT_NEXT, "BLE_SEND_THROUGH_PUT_NEXT");
                        }
                    }
                });
            }
        } else {
            Log.i(TAG, "sendpackage bleManager == null || !bleManager.isConnected() ");
            callBackErrorMessage(BesSdkConstants.BES_CONNECT_ERROR);
        }
    }

    /**
     * Sends the 0x800C done frame with no payload. A received 0x0C, 0x80 frame is reported
     * separately by onDataReceived as GET_THROUGH_PUT_DONE_MSG.
     */
    public void sendDone() {
        Log.i(TAG, "senddone: ");
        if (isConnect) {
            sendData(ThroughputCMD.sendPackageDone());
        } else {
            Log.i(TAG, "senddone bleManager == null || !bleManager.isConnected() ");
            callBackErrorMessage(BesSdkConstants.BES_CONNECT_ERROR);
        }
    }
    /**
     * Called from onDataReceived for each data frame when responses are on. It sends the empty
     * 0x800B ack frame after the same connection check as sendDone.
     */
    public void sendThroughputAck(){
        Log.i(TAG, "sendthroughputack: ");
        if (isConnect) {
            sendData(ThroughputCMD.sendack());
        } else {
            Log.i(TAG, "senddone bleManager == null || !bleManager.isConnected() ");
            callBackErrorMessage(BesSdkConstants.BES_CONNECT_ERROR);
        }
    }


}
