package com.brivira.chengmao.bes.bessdk.service.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.connect.BTService;
import com.brivira.chengmao.bes.bessdk.connect.BaseConnector;
import com.brivira.chengmao.bes.bessdk.connect.BesConnectListener;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

/**
 * Base of the device services: one link to the config's device over SPP or BLE, the TOTA
 * handshake when the config asks for it, response timeouts and the callbacks to the screen.
 * <p>
 * The constructor does not connect; a subclass calls startConnect once its own fields are set.
 * Subclasses override onStatusChanged and onDataReceived and call super first. Status codes:
 * 666 link up, 444 connect failed or link lost, 771 TOTA refused or unanswered. The base forwards
 * none of them to the listener itself; it reports TOTA success through onTotaConnectState(true)
 * and a timeout armed by addTimeOut as error 1028.
 * <p>
 * TOTA handshake: once the link is up the service sends CmdInfo(0x6300, {2 for TOTA v2, else 1})
 * and the device answers with the same opcode and payload {0} to accept. That answer is consumed
 * here and never reaches the subclass. Frames are not encrypted.
 */
public class BesBaseService {

    private static final int MSG_TOTA_TIME_OUT = 1029;

    protected String TAG = getClass().getSimpleName();
    protected BesServiceConfig mConfig;
    protected BesServiceListener mListener;
    protected Context mContext;
    /** set once the TOTA handshake succeeded on the current link */
    protected volatile boolean totaSuccess;
    /** set while the link is up */
    protected volatile boolean isConnect;
    /** main-looper handler; what 1028 is the response timeout */
    protected Handler mMsgHandler;

    private BaseConnector mConnector;

    private final BesConnectListener mLinkListener = new BesConnectListener() {
        @Override
        public void onStatusChanged(HmDevice device, int status, DeviceProtocol protocol) {
            BesBaseService.this.onStatusChanged(device, status, protocol);
        }

        @Override
        public void onDataReceived(BaseMessage message) {
            if (!consumeTotaAnswer(message)) {
                BesBaseService.this.onDataReceived(message);
            }
        }
    };

    public BesBaseService(BesServiceConfig config, BesServiceListener listener, Context context) {
        mConfig = config;
        mListener = listener;
        mContext = context;
        mMsgHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == BesSdkConstants.MSG_TIME_OUT) {
                    onTimeout();
                } else if (msg.what == MSG_TOTA_TIME_OUT) {
                    Log.i(TAG, "TOTA handshake not answered");
                    totaFailed();
                }
            }
        };
    }

    /**
     * Connects to the config's device (or joins the link another service holds). Calling it again
     * with another config leaves the previous link to its other users.
     */
    protected void startConnect(BesServiceConfig config) {
        if (mConnector != null && mConfig != null) {
            mConnector.removeListener(mConfig.getDevice(), mLinkListener);
        }
        mConfig = config;
        isConnect = false;
        totaSuccess = false;
        mConnector = BTService.getConnector(mContext, config.getDeviceProtocol());
        if (mConnector == null || config.getDevice() == null) {
            Log.e(TAG, "startConnect: no device or unsupported protocol " + config.getDeviceProtocol());
            onStatusChanged(config.getDevice(), BesSdkConstants.BES_CONNECT_ERROR, config.getDeviceProtocol());
            return;
        }
        mConnector.connect(config, mLinkListener);
    }

    public void onStatusChanged(HmDevice device, int status, DeviceProtocol protocol) {
        Log.i(TAG, "onStatusChanged: " + status);
        if (status == BesSdkConstants.BES_CONNECT_SUCCESS) {
            isConnect = true;
            if (mConfig.getTotaConnect() && !totaSuccess) {
                // after the subclass has seen 666
                mMsgHandler.post(this::startTotaConnect);
            }
        } else if (status == BesSdkConstants.BES_CONNECT_ERROR) {
            isConnect = false;
            totaSuccess = false;
            mMsgHandler.removeMessages(MSG_TOTA_TIME_OUT);
        } else if (status == BesSdkConstants.BES_TOTA_ERROR) {
            totaSuccess = false;
        }
    }

    /**
     * Any data from the device ends a pending response timeout. Frames carry no encryption, so the
     * content is left as received.
     */
    public void onDataReceived(BaseMessage msg) {
        removeTimeoutMsg(mMsgHandler, BesSdkConstants.MSG_TIME_OUT);
    }

    private void startTotaConnect() {
        if (!isConnect || totaSuccess) return;
        byte[] frame = new CmdInfo(BesSdkConstants.OP_TOTA_CONNECT, new byte[]{(byte) (mConfig.getUseTotaV2() ? 2 : 1)}).toBytes();
        mMsgHandler.sendEmptyMessageDelayed(MSG_TOTA_TIME_OUT, BesSdkConstants.TOTA_CONNECT_TIMEOUT_MS);
        if (!sendData(frame)) {
            totaFailed();
        }
    }

    private boolean consumeTotaAnswer(BaseMessage message) {
        if (!mConfig.getTotaConnect() || totaSuccess || !(message.getMsgContent() instanceof byte[])) {
            return false;
        }
        byte[] data = (byte[]) message.getMsgContent();
        if (CmdInfo.getOpCode(data) != (BesSdkConstants.OP_TOTA_CONNECT & 0xFFFF)) {
            return false;
        }
        mMsgHandler.removeMessages(MSG_TOTA_TIME_OUT);
        byte[] payload = CmdInfo.getPayload(data);
        if (payload != null && payload.length > 0 && payload[0] == 0) {
            totaSuccess = true;
            callBackTotaConnectState(true);
        } else {
            totaFailed();
        }
        return true;
    }

    private void totaFailed() {
        mMsgHandler.removeMessages(MSG_TOTA_TIME_OUT);
        if (totaSuccess) return;
        onStatusChanged(mConfig.getDevice(), BesSdkConstants.BES_TOTA_ERROR, mConfig.getDeviceProtocol());
    }

    /**
     * Sends bytes as they are; false when the link is not up or the write failed.
     */
    public boolean sendData(byte[] data) {
        if (mConnector == null || mConfig == null) return false;
        return mConnector.write(mConfig.getDevice(), data);
    }

    /**
     * Sends bytes and reports error 1028 if the device sends nothing back within ms.
     */
    public boolean sendData(byte[] data, long ms) {
        addTimeOut(ms);
        return sendData(data);
    }

    protected void addTimeOut(long ms) {
        mMsgHandler.removeMessages(BesSdkConstants.MSG_TIME_OUT);
        mMsgHandler.sendEmptyMessageDelayed(BesSdkConstants.MSG_TIME_OUT, ms);
    }

    protected void removeTimeoutMsg(Handler handler, int what) {
        handler.removeMessages(what);
    }

    /**
     * A timeout armed by addTimeOut ran out.
     */
    protected void onTimeout() {
        Log.i(TAG, "response timeout");
        callBackErrorMessage(BesSdkConstants.MSG_TIME_OUT);
    }

    public BesSdkConstants.BesConnectState getDeviceConnectState(BesServiceConfig config) {
        return BTService.getDeviceConnectState(mContext, config);
    }

    /**
     * Leaves the link and closes it; other services still on it get 444.
     */
    public void disconnected() {
        mMsgHandler.removeCallbacksAndMessages(null);
        isConnect = false;
        totaSuccess = false;
        if (mConnector != null && mConfig != null) {
            mConnector.removeListener(mConfig.getDevice(), mLinkListener);
            mConnector.disconnect(mConfig.getDevice());
        }
    }

    protected void callBackStateChangedMessage(int code, String msg) {
        if (mListener != null) mListener.onStateChangedMessage(code, msg, mConfig.getDevice());
    }

    protected void callBackErrorMessage(int code) {
        if (mListener != null) mListener.onErrorMessage(code, mConfig.getDevice());
    }

    protected void callBackSuccessMessage(int code) {
        if (mListener != null) mListener.onSuccessMessage(code, mConfig.getDevice());
    }

    protected void callBackTotaConnectState(boolean state) {
        if (mListener != null) mListener.onTotaConnectState(state, mConfig.getDevice());
    }
}
