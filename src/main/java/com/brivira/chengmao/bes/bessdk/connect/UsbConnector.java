package com.brivira.chengmao.bes.bessdk.connect;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.scan.ScanManager;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

/**
 * USB devices attached to the phone.
 */
public class UsbConnector {

    /**
     * Reports each attached USB device to the listener, at once and on the calling thread. With no
     * device attached nothing is reported.
     */
    public static void scanDevice(Context context, ScanManager.ScanListener listener) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) return;
        for (UsbDevice usbDevice : manager.getDeviceList().values()) {
            HmDevice device = new HmDevice();
            String name = usbDevice.getProductName();
            device.setDeviceName(name != null ? name : usbDevice.getDeviceName());
            device.setDevicePid(usbDevice.getProductId());
            device.setDeviceVid(usbDevice.getVendorId());
            device.setPreferredProtocol(DeviceProtocol.PROTOCOL_USB);
            listener.onScanResult(device);
        }
    }
}
