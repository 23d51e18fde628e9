/*
 * Connects to the sensor device through the base service and passes parsed sensor frames to the
 * listener. Incoming bytes go to CapSensorCMD.receiveData, where the TOTA setting picks the frame
 * header. The resulting text is sent on through callBackStateChangedMessage. Start and stop
 * requests go out either as a TOTA command or as the plain debug command.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.capsensor;

import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

public class CapSensorService extends BesBaseService {
    /**
     * Stores SPP as the connection type in preferences before it starts connecting with the given
     * config.
     */
    public CapSensorService(BesServiceConfig config, BesServiceListener listener, Context context) {
        super(config,listener,context);
        SPHelper.putPreference(mContext, "CONNECT_SERVICE", BesSdkConstants.BES_SPP_CONNECT.toString());
        startConnect(config);
    }

    @Override
    public void onStatusChanged(HmDevice hmDevice, int status, DeviceProtocol deviceProtocol) {
        super.onStatusChanged(hmDevice, status, deviceProtocol);
        // Errors are always passed on. This method reports success only for non-TOTA links.
        if (status == BesSdkConstants.BES_CONNECT_ERROR) {
            callBackStateChangedMessage(BesSdkConstants.BES_CONNECT_ERROR, "");
        } else if (!mConfig.getTotaConnect() && status == BesSdkConstants.BES_CONNECT_SUCCESS) {
            callBackStateChangedMessage(BesSdkConstants.BES_CONNECT_SUCCESS, "");
        }
    }

    @Override
    public void onDataReceived(BaseMessage msg) {
        super.onDataReceived(msg);
        Log.i(TAG, "onDataReceived: -----" + ArrayUtil.toHex((byte[]) msg.getMsgContent()));
        // On TOTA links, data that arrives before totaSuccess is set is dropped and never parsed.
        if (mConfig.getTotaConnect() && !totaSuccess) {
            Log.i(TAG, "onDataReceived: ----tota no connect");
            return;
        }
        // The raw content is sent to the listener as a log status first, so it is shown even if
        // parsing rejects it.
        callBackStateChangedMessage(CapSensorConstants.CAPSENSOR_DATA_LOG, "after decode:" + ArrayUtil.toHex((byte[]) msg.getMsgContent()));
        int type = CapSensorCMD.receiveData(mContext,(byte[]) msg.getMsgContent(),mConfig.getTotaConnect());
        // The listener gets only the newline-joined values. Channel numbers and extra parameters
        // are read separately through the getters.
        if (type == CapSensorConstants.CAPSENSOR_DATA)
            callBackStateChangedMessage(CapSensorConstants.CAPSENSOR_DATA, CapSensorCMD.getCapsensorData());
        else if (type == CapSensorConstants.SPEED_TEST_SEND_DATA)
            callBackStateChangedMessage(CapSensorConstants.SPEED_TEST_SEND_DATA, CapSensorCMD.getSSSpeedTestIntervel());
    }

    /**
     * Runs a fixed sample frame through the non-TOTA path to test parsing without a device. The
     * result depends on the stored BTH and extras preferences.
     */
    public void test() {
        Log.i(TAG, "test: --------");
        byte[] data = ArrayUtil.toBytes("43,41,50,53,45,4e,53,4f,52,30,00,00,00,00,00,1f,fd,00,00,01,00,00,00,7d,f2,00,00,02,00,00,00,ae,f0,00,00,03,00,00,00,07,f7,00,6d,0c,01,00,20,01,01,00,f2,0a,00,00,5b,06,00,00,");
        int type = CapSensorCMD.receiveData(mContext,data,false);
        if (type == CapSensorConstants.CAPSENSOR_DATA)
            callBackStateChangedMessage(CapSensorConstants.CAPSENSOR_DATA, CapSensorCMD.getCapsensorData());
    }

    public String getChannelData(){
        return CapSensorCMD.getChannelData();
    }

    /**
     * Starts the sensor stream. Over TOTA the opcode carries payload 1; otherwise the debug
     * command ends in 1.
     */
    public void getSensorData(){
        if(mConfig.getTotaConnect()){
            sendData(new CmdInfo(CapSensorConstants.OP_TOTA_SENSOE_HUB_DUMP_SET, new byte[]{1}).toBytes());
        }else{
            sendData(CapSensorCMD.getNormalStartOrStopCMD(true));
        }
    }

    /**
     * Static because it reads only CapSensorCMD's static state, not this connection.
     */
    public static String getExteraParamData(){
        return CapSensorCMD.getExteraParamData();
    }

    /**
     * Same as getSensorData but with payload 0, which stops the stream.
     */
    public void stopSensorData(){
        if(mConfig.getTotaConnect()){
            sendData(new CmdInfo(CapSensorConstants.OP_TOTA_SENSOE_HUB_DUMP_SET, new byte[]{0}).toBytes());
        }else{
            sendData(CapSensorCMD.getNormalStartOrStopCMD(false));
        }
    }
}
