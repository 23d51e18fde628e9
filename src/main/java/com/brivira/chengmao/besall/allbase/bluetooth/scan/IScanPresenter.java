/*
 * Contract the scan screen calls to start and stop a scan for one device protocol, given its
 * Activity as context.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.scan;

import android.content.Context;

import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

public interface IScanPresenter {

    void starScanWithScanType(Context context, DeviceProtocol protocol);

    void stopScanWithScanType(Context context, DeviceProtocol protocol);
}
