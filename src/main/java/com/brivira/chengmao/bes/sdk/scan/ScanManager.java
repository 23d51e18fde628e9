package com.brivira.chengmao.bes.sdk.scan;

import android.bluetooth.le.ScanSettings;

import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import java.util.Collection;

/**
 * Scans for devices over the protocols the filter contains. Implementations only ask the filter
 * contains(protocol); they never iterate it.
 */
public interface ScanManager {

    /**
     * @param settings BLE scan settings; null uses low-latency scanning
     */
    void startScan(Collection<DeviceProtocol> protocols, ScanListener listener, ScanSettings settings);

    void stopScan(Collection<DeviceProtocol> protocols);

    interface ScanListener {
        void onScanResult(HmDevice device);

        void onDeviceOffline(HmDevice device);

        void onScanFailed(String error);
    }
}
