package com.brivira.chengmao.bes.sdk.ota;

import java.io.Serializable;

/**
 * What is being upgraded: a version label and an image type, both sent to the device in the OTA
 * start frame.
 */
public class OTADfuInfo implements Serializable {

    private final String version;
    private final int imageType;

    public OTADfuInfo(String version, int imageType) {
        this.version = version;
        this.imageType = imageType;
    }

    public String getVersion() {
        return version;
    }

    public int getImageType() {
        return imageType;
    }
}
