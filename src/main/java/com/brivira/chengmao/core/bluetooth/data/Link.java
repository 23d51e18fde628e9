package com.brivira.chengmao.core.bluetooth.data;

/**
 * A link to a remote device, known by the device's Bluetooth address.
 */
public final class Link {
    private final String bluetoothAddress;

    public Link(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    @Override
    public String toString() {
        return "Link{" + bluetoothAddress + "}";
    }
}
