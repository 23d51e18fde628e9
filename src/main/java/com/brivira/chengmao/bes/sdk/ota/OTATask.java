package com.brivira.chengmao.bes.sdk.ota;

import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.OTAStatus;

/**
 * An OTA transfer of one image file to a connected device.
 */
public interface OTATask {

    void setOtaConfig(RemoteOTAConfig config);

    void startDataTransfer(OTADfuInfo dfuInfo, StatusListener listener);

    void stopDataTransfer();

    interface StatusListener {
        void onOTAStatusChanged(OTAStatus status, HmDevice device);

        /**
         * @param progress 0 to 100
         */
        void onOTAProgressChanged(int progress, HmDevice device);
    }
}
