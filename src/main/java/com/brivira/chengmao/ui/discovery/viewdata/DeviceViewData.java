package com.brivira.chengmao.ui.discovery.viewdata;

import com.brivira.chengmao.ui.common.ImageViewData;

/**
 * A device in the discovery list: its image, name and Bluetooth address; name and address may be
 * unknown (null).
 */
public class DeviceViewData {

    private final ImageViewData image;
    private final String name;
    private final String bluetoothAddress;

    public DeviceViewData(ImageViewData image, String name, String bluetoothAddress) {
        this.image = image;
        this.name = name;
        this.bluetoothAddress = bluetoothAddress;
    }

    public ImageViewData getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }
}
