package com.brivira.chengmao.bes.bessdk.connect;

import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

/**
 * Receives a link's status codes (666 up, 444 failed or lost) and the data the device sends.
 */
public interface BesConnectListener {

    void onStatusChanged(HmDevice device, int status, DeviceProtocol protocol);

    void onDataReceived(BaseMessage message);
}
