package com.brivira.chengmao.bes.sdk.device;

import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import java.io.Serializable;

/**
 * A device found by a scan or held by a link. A Bluetooth device can carry both a classic MAC
 * (SPP) and a BLE address; USB devices carry their product and vendor ids instead.
 * The preferred protocol says which address identifies it.
 */
public class HmDevice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceName;
    private String deviceMAC;
    private String bleAddress;
    private DeviceProtocol preferredProtocol;
    private int rssi;
    private int devicePid;
    private int deviceVid;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public DeviceProtocol getPreferredProtocol() {
        return preferredProtocol;
    }

    public void setPreferredProtocol(DeviceProtocol preferredProtocol) {
        this.preferredProtocol = preferredProtocol;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getDevicePid() {
        return devicePid;
    }

    public void setDevicePid(int devicePid) {
        this.devicePid = devicePid;
    }

    public int getDeviceVid() {
        return deviceVid;
    }

    public void setDeviceVid(int deviceVid) {
        this.deviceVid = deviceVid;
    }

    /**
     * The address the given protocol reaches the device at: the BLE address for BLE, the MAC
     * otherwise; falls back to the other one when that one is not known.
     */
    public String getAddress(DeviceProtocol protocol) {
        String first = protocol == DeviceProtocol.PROTOCOL_BLE ? bleAddress : deviceMAC;
        String second = protocol == DeviceProtocol.PROTOCOL_BLE ? deviceMAC : bleAddress;
        return first != null ? first : second;
    }
}
