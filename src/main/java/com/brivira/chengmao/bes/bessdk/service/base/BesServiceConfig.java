/*
 * Plain holder that BesBaseService reads on each startConnect and during the link: device and
 * protocol pick the connector, and the two TOTA flags steer the handshake. No setter checks its
 * value. A null device, or a protocol BTService has no connector for, makes startConnect report
 * 444 instead of connecting.
 */
package com.brivira.chengmao.bes.bessdk.service.base;

import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import java.io.Serializable;
import java.util.UUID;

/**
 * What a service connects to: the device, the protocol, the SPP service UUID or the GATT service,
 * characteristic and descriptor, and whether the TOTA handshake runs after the link is up.
 */
public class BesServiceConfig implements Serializable {

    private HmDevice device;
    private DeviceProtocol deviceProtocol;
    private UUID serviceUUID;
    private UUID characteristicsUUID;
    private UUID descriptorUUID;
    /**
     * When true, BesBaseService sends the 0x6300 handshake after 666 and consumes its answer, and
     * EQService ignores frames until the handshake succeeds.
     */
    private boolean totaConnect;
    /**
     * Only read when totaConnect is set: the handshake payload byte is 2 when true and 1
     * otherwise.
     */
    private boolean useTotaV2;

    public HmDevice getDevice() {
        return device;
    }

    public void setDevice(HmDevice device) {
        this.device = device;
    }

    public DeviceProtocol getDeviceProtocol() {
        return deviceProtocol;
    }

    public void setDeviceProtocol(DeviceProtocol deviceProtocol) {
        this.deviceProtocol = deviceProtocol;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public UUID getCharacteristicsUUID() {
        return characteristicsUUID;
    }

    public void setCharacteristicsUUID(UUID characteristicsUUID) {
        this.characteristicsUUID = characteristicsUUID;
    }

    public UUID getDescriptorUUID() {
        return descriptorUUID;
    }

    public void setDescriptorUUID(UUID descriptorUUID) {
        this.descriptorUUID = descriptorUUID;
    }

    public boolean getTotaConnect() {
        return totaConnect;
    }

    public void setTotaConnect(boolean totaConnect) {
        this.totaConnect = totaConnect;
    }

    public boolean getUseTotaV2() {
        return useTotaV2;
    }

    public void setUseTotaV2(boolean useTotaV2) {
        this.useTotaV2 = useTotaV2;
    }
}
