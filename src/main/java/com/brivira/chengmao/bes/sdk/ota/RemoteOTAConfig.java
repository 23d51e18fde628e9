/*
 * Holds a single mutable local file path for the OTA image, null until setLocalPath is called.
 */
package com.brivira.chengmao.bes.sdk.ota;

import java.io.Serializable;

/**
 * Where the OTA image comes from.
 */
public class RemoteOTAConfig implements Serializable {

    private String localPath;

    public RemoteOTAConfig() {
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
