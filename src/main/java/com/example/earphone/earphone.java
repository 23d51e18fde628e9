/*
 * Bridges a USB earphone to uni-app JavaScript: init finds a matching device, announces it through
 * the global "typeConnectStatusChange" event and registers mUsbReceiver for plug and permission
 * broadcasts. isPermission and send look the device up again. send hands its hex command string to
 * a SendThread, which checks permission and starts a TransferThread for one bulk write-then-read
 * exchange; any reply is fired as the global "recieveData" event. usbDevice and sendData are
 * shared by the JS methods, the worker threads and the receiver. init must run first, because only
 * it sets usbManager and pendingIntent, which the other methods use.
 */
package com.example.earphone;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class earphone extends UniModule {

    private UsbManager usbManager;
    private PendingIntent pendingIntent;
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * A device matches when its vendor ID equals vendorId or vendorIdTTGK and its product name
     * contains "Audio", "BRIVIRA" or "FISSION"; the same test is repeated in init, isPermission,
     * SendThread, TransferThread and the attach branch.
     */
    private Integer vendorId = 12722;
    private Integer productId = 273;
    private Integer vendorIdTTGK = 13058;
    private Integer productIdTTGK = 20928;
    /**
     * The device being tracked. It is written by init, isPermission, SendThread and the receiver,
     * read by TransferThread, and set to null only on a matching detach.
     */
    private UsbDevice usbDevice;
    private String method;
    private Integer type;
    /**
     * The latest command string from send; the permission branch of mUsbReceiver sends whatever
     * value it holds when a grant arrives.
     */
    private String sendData;

    /**
     * Runs on the UI thread and casts the SDK context to Activity, so it needs an Activity-backed
     * instance.
     */
    @UniJSMethod(uiThread = true)
    public void init(UniJSCallback callBack) {
        //获取Activity对象
        Activity activity = (Activity) mUniSDKInstance.getContext();
        //获取USB管理器
        usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // 遍历USB设备，查找匹配的设备
        Collection<UsbDevice> values = deviceList.values();
        if (!values.isEmpty()) {
            for (UsbDevice device : values) {
                // The Integer fields are unboxed here, so vendor IDs are compared by value and not
                // by reference.
                if ((this.vendorId == device.getVendorId() || this.vendorIdTTGK == device.getVendorId()) && (device.getProductName().contains("Audio") || device.getProductName().contains("BRIVIRA") || device.getProductName().contains("FISSION"))) {
                    this.usbDevice = device;
                    Map data = new HashMap();
                    data.put("data", true);
                    data.put("productName", device.getProductName());
                    data.put("info", "设备已连接，设备名称：" + device.getProductName() + " 供应商ID：" + device.getVendorId() + " 产品ID：" + device.getProductId());
                    mUniSDKInstance.fireGlobalEventCallback("typeConnectStatusChange", data);
                    System.out.println("设备已连接，设备名称：" + device.getProductName() + " 供应商ID：" + device.getVendorId() + " 产品ID：" + device.getProductId());
                    // Stops at the first match in map iteration order, so with two matching
                    // devices only that first one is tracked.
                    break;
                }
            }
        }
        //注册监听USB插拔状态的广播
        // Mutable, so that the system can add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the result
        pendingIntent = PendingIntent.getBroadcast(activity, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_MUTABLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From here on, attach, detach and permission broadcasts reach mUsbReceiver for the life
        // of the Activity registration.
        activity.registerReceiver(mUsbReceiver, filter);
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("info", "初始化成功");
        res.put("data", "");
        // Reports code 0 whether or not a device was found; a found device is announced only
        // through the event fired above.
        callBack.invoke(res);
    }

    //  查看是否获取权限
    @UniJSMethod(uiThread = false)
    public void isPermission(JSONObject options, UniJSCallback callBack) {
        JSONObject obj = null;
        method = options.getString("type");
        obj = new JSONObject();
        // Throws if init has not run yet, since usbManager is still null.
        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // 遍历USB设备，查找匹配的设备
        Collection<UsbDevice> values = deviceList.values();
        if (!values.isEmpty()) {
            for (UsbDevice device : values) {
                if ((this.vendorId == device.getVendorId() || this.vendorIdTTGK == device.getVendorId()) && (device.getProductName().contains("Audio") || device.getProductName().contains("BRIVIRA") || device.getProductName().contains("FISSION"))) {
                    this.usbDevice = device;
                    break;
                }
            }
        }
        // If nothing matches now, usbDevice keeps any earlier value, so a device found before can
        // still pass this check.
        if (usbDevice != null) {
            //查看权限
            if (!usbManager.hasPermission(usbDevice)) {
                handler.sendEmptyMessage(4);
                // No callback is invoked on this path; the outcome arrives only through the
                // permission broadcast in mUsbReceiver.
                usbManager.requestPermission(usbDevice, pendingIntent);
            } else {
                obj.put("code", 0);
                obj.put("msg", "已经拥有权限");
                obj.put("data", true);
                callBack.invoke(obj);
            }
        } else {
            obj.put("code", 1);
            obj.put("msg", "设备未连接");
            obj.put("data", false);
            callBack.invoke(obj);
        }
    }

    /**
     * Never invokes callBack; the device's answer can arrive only as the "recieveData" global
     * event.
     */
    @UniJSMethod(uiThread = false)
    public void send(JSONObject options, UniJSCallback callBack) {
        // Kept for a grant that comes later; each send's thread takes its own copy.
        this.sendData = options.getString("value");
        // 初始化
        SendThread sendThread = new SendThread();
        //  开始发送
        sendThread.start();
    }

    //    USB设备发送指令
    class SendThread extends Thread {
        private final String data = sendData;
        @Override
        public void run() {
            super.run();
            //遍历usb设备
            try {
                // Unlike init, this loop has no break, so with several matching devices the last
                // one in iteration order is kept.
                Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
                //遍历所有连接的USB设备，跳过不匹配的设备
                for (UsbDevice device : deviceList.values()) {
                    if ((vendorId == device.getVendorId() || vendorIdTTGK == device.getVendorId()) && (device.getProductName().contains("Audio") || device.getProductName().contains("BRIVIRA") || device.getProductName().contains("FISSION"))) {
                        usbDevice = device;
                    } else {
                        // A non-matching device is skipped. With no match the loop leaves
                        // usbDevice at its previous value.
                        continue;
                    }
                }
                // 判断是否拥有权限
                if (usbManager.hasPermission(usbDevice)) {
                    handler.sendEmptyMessage(3);
                    // The transfer runs on a further thread with the command this SendThread
                    // captured.
                    new TransferThread(data).start();
                } else {
                    //如果没有操作权限需要向设备申请权限
                    handler.sendEmptyMessage(4);
                    usbManager.requestPermission(usbDevice, pendingIntent);
                }
            } catch (Exception e) {
                // Any failure, for example while checking or requesting permission, is only
                // printed; the JS side gets no reply.
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs one exchange on usbDevice: parse the command, claim an interface, write, read, then
     * release and close.
     */
    class TransferThread extends Thread {
        private final String data;

        TransferThread(String data) {
            this.data = data;
        }

        @Override
        public void run() {
            super.run();
            //将输入的指令转化为16进制数据
            String[] values = data.split(" ");
            byte[] buffer = new byte[values.length];
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                int decimal;
                try {
                    decimal = Integer.parseInt(value, 16);
                } catch (NumberFormatException e) {
                    // not a hex byte (an empty token from a double space, too): nothing is sent
                    return;
                }
                // The cast keeps only the low 8 bits, so "1ff" (511) is sent as 0xFF and "-1" (-1)
                // as 0xFF too.
                buffer[i] = (byte) decimal;
            }
            //获取指定的接口
            UsbInterface usbInterface;
            // The command interface is chosen by layout. With fewer than 6 interfaces index 4 is
            // used. With 6 or more, a device on the second vendor ID uses the last interface and
            // every other device uses index 6, or its last one when it has exactly 6.
            if (usbDevice.getInterfaceCount() < 6) {
                usbInterface = usbDevice.getInterface(4);
            } else if (vendorIdTTGK == usbDevice.getVendorId() && (usbDevice.getProductName().contains("Audio") || usbDevice.getProductName().contains("BRIVIRA") || usbDevice.getProductName().contains("FISSION"))) {
                usbInterface = usbDevice.getInterface(usbDevice.getInterfaceCount() - 1);
            } else {
                usbInterface = usbDevice.getInterface(Math.min(6, usbDevice.getInterfaceCount() - 1));
            }
            //获取指定的端点
            UsbEndpoint usbEpIn = usbInterface.getEndpoint(0);
            UsbEndpoint usbEpOut = usbInterface.getEndpoint(1);
            //打开设备
            UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);
            //获取设备指定的通信接口
            usbDeviceConnection.claimInterface(usbInterface, true);
            //初始化接收数据缓冲区
            byte[] bytes = new byte[64];
            //发送指令
            usbDeviceConnection.bulkTransfer(usbEpOut, buffer, buffer.length, 3000);
            //等待接收反馈数据
            int read = usbDeviceConnection.bulkTransfer(usbEpIn, bytes, bytes.length, 3000);
            if (read > 0) {
                List<String> hexBytesList = new ArrayList<>();
                // All 64 bytes are converted, not just the read ones, so unread positions appear
                // as "0". Example: byte -1 masks to 255 and becomes "ff"; 0x0A becomes "a" without
                // a leading zero.
                for (Byte b : bytes) {
                    hexBytesList.add(Integer.toHexString(b & 0xFF));
                    System.out.println(b);
                }
                Integer frequency = Integer.parseInt(hexBytesList.get(8) + hexBytesList.get(7), 16);
                Map reply = new HashMap();
                reply.put("data", hexBytesList);
                // The event name is kept exactly as spelled, since JS listeners subscribe by this
                // string.
                mUniSDKInstance.fireGlobalEventCallback("recieveData", reply);
            }
            //释放接口并关闭设备
            usbDeviceConnection.releaseInterface(usbInterface);
            usbDeviceConnection.close();
        }
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
            }
        }
    };
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        //  热插拔监听
        //  ACTION_USB_DEVICE_ATTACHED，设备插入
        //  ACTION_USB_DEVICE_DETACHED，设备拔出

        //  ACTION_USB_PERMISSION，是自定义的一个action字符串（无具体含义，用于PendingIntent对象而已）广播
        //  在初始化USB设备的时候请求获取设备的Permission授权
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Map data = new HashMap();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks the receiver object, so permission broadcasts handled here do not overlap.
                synchronized (this) {
                    // 权限: once granted, the command that send stored goes out
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A denied grant, a missing device or no stored command leaves everything as
                    // it is and sends nothing.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null && sendData != null) {
                        usbDevice = device;
                        // Uses the current sendData, so if several sends were waiting for
                        // permission, only the latest command goes out.
                        new TransferThread(sendData).start();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // A missing EXTRA_DEVICE or product name would throw below; only a matching
                // device replaces usbDevice.
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if ((vendorId == device.getVendorId() || vendorIdTTGK == device.getVendorId()) && (device.getProductName().contains("Audio") || device.getProductName().contains("BRIVIRA") || device.getProductName().contains("FISSION"))) {
                    usbDevice = device;
                    // 判断是否拥有权限
                    if (!usbManager.hasPermission(usbDevice)) {
                        handler.sendEmptyMessage(4);
                        usbManager.requestPermission(usbDevice, pendingIntent);
                    }
                    data.put("data", true);
                    data.put("productName", usbDevice.getProductName());
                    data.put("info", "设备已连接，设备名称：" + usbDevice.getProductName() + "供应商ID：" + usbDevice.getVendorId() + "产品ID：" + usbDevice.getProductId());
                    // Fired even while a permission request is still pending, so "data": true
                    // means connected, not authorised.
                    mUniSDKInstance.fireGlobalEventCallback("typeConnectStatusChange", data);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && usbDevice != null && usbDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                data.put("data", false);
                data.put("productName", "");
                data.put("info", "设备未连接");
                // Cleared only when the detached device is the tracked one.
                usbDevice = null;
                mUniSDKInstance.fireGlobalEventCallback("typeConnectStatusChange", data);
            }
        }
    };
}
