package com.brivira.chengmao.ui.information;

import com.brivira.chengmao.core.gaia.qtil.data.battery.Battery;
import com.brivira.chengmao.ui.common.ImageViewData;

import java.util.EnumMap;
import java.util.Map;

/**
 * What the information screen shows of the connected device. Any value may be unknown (null); the
 * has* methods tell whether a group of rows has anything to show.
 */
public class InformationViewData {

    private final ImageViewData deviceImage;
    private final String name;
    private final String variantName;
    private final String bluetoothAddress;
    private final String applicationVersion;
    private final Integer gaiaVersion;
    private final String serialNumber;
    private final String serialNumberLeft;
    private final String serialNumberRight;
    private final String state;
    private final Boolean charging;
    private final Map<Battery, String> batteryLevels = new EnumMap<>(Battery.class);

    /**
     * @param batteryLevels the level to show for each battery the device reports; may be null.
     */
    public InformationViewData(ImageViewData deviceImage, String name, String variantName,
                               String bluetoothAddress, String applicationVersion, Integer gaiaVersion,
                               String serialNumber, String serialNumberLeft, String serialNumberRight,
                               String state, Boolean charging, Map<Battery, String> batteryLevels) {
        this.deviceImage = deviceImage;
        this.name = name;
        this.variantName = variantName;
        this.bluetoothAddress = bluetoothAddress;
        this.applicationVersion = applicationVersion;
        this.gaiaVersion = gaiaVersion;
        this.serialNumber = serialNumber;
        this.serialNumberLeft = serialNumberLeft;
        this.serialNumberRight = serialNumberRight;
        this.state = state;
        this.charging = charging;
        if (batteryLevels != null) {
            this.batteryLevels.putAll(batteryLevels);
        }
    }

    public ImageViewData getDeviceImage() {
        return deviceImage;
    }

    public String getName() {
        return name;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public Integer getGaiaVersion() {
        return gaiaVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSerialNumberLeft() {
        return serialNumberLeft;
    }

    public String getSerialNumberRight() {
        return serialNumberRight;
    }

    public String getState() {
        return state;
    }

    public Boolean isCharging() {
        return charging;
    }

    /** The level of the given battery, or null when the device did not report it. */
    public String getBatteryLevel(Battery battery) {
        return batteryLevels.get(battery);
    }

    public boolean hasBatteryLevels() {
        return !batteryLevels.isEmpty();
    }

    public boolean hasSerialNumbers() {
        return serialNumber != null || serialNumberLeft != null || serialNumberRight != null;
    }

    /** The device's own serial number is shown only when the earbuds have none of their own. */
    public boolean showSingleSerialNumber() {
        return serialNumber != null && serialNumberLeft == null && serialNumberRight == null;
    }

    public boolean hasVersions() {
        return applicationVersion != null || gaiaVersion != null;
    }

    public boolean hasStates() {
        return state != null || charging != null;
    }
}
