package com.brivira.chengmao.bes.bessdk.service.base;

import com.brivira.chengmao.bes.sdk.device.HmDevice;

/**
 * What a service reports to its screen. Calls may come from any thread.
 */
public interface BesServiceListener {

    void onTotaConnectState(boolean state, HmDevice device);

    void onErrorMessage(int code, HmDevice device);

    void onStateChangedMessage(int code, String msg, HmDevice device);

    void onSuccessMessage(int code, HmDevice device);
}
