/*
 * Finds an attached USB device whose product name contains "BRIVIRA-" and whose vendor ID is not
 * the adapter's or Stargate2's, asks the user for access to it, and writes space-separated hex
 * bytes to it through control transfers. init must run before the other methods, because it stores
 * the UsbManager and PendingIntent they use and registers mUsbReceiver for attach, detach and
 * permission broadcasts. send stores its payload in shared fields and starts SendThread.
 * SendThread starts TransferThread at once if access is already granted; otherwise it requests
 * access, and the receiver starts TransferThread when the grant arrives. The shared usbDevice
 * field is written by the receiver, isPermission and SendThread, and TransferThread reads it.
 */
package com.example.small_tail;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * uni-app module for BRIVIRA USB devices; it reports plug state through the global event
 * tailConnectStatusChange and read replies through tailRecieveData.
 */
public class SmallTail extends UniModule {


    /**
     * Stays null until init runs; isPermission, SendThread and the receiver all read it.
     */
    private UsbManager usbManager;

    /**
     * Target of the next transfer; the receiver sets it to null on every detach broadcast,
     * whichever device was removed.
     */
    private UsbDevice usbDevice;

    /**
     * Chosen inside TransferThread and kept between transfers.
     */
    private UsbInterface usbInterface;

    private static final String ACTION_USB_PERMISSION = "com.example.small_tail.USB_PERMISSION";

    /**
     * Sent back by the system as an ACTION_USB_PERMISSION broadcast once the user answers a
     * requestPermission dialog.
     */
    private PendingIntent pendingIntent;

    /**
     * Last payload and mode given to send; the receiver reads both when access is granted, so a
     * grant uses whatever send stored most recently.
     */
    private String sendData;

    private Integer type;

    /**
     * 设备信息
     */
    private Integer vendorId = 12230;
    private Integer productId = 61552;
    /**
     * 适配器信息
     */
    private Integer vendorIdTypec = 12722;
    private Integer productIdTypec = 273;

    /**
     * 星门信息
     */
    private Integer vendorIdStargate2 = 13058;
    private Integer productIdStargate2 = 20928;


    @UniJSMethod(
            uiThread = true // 是否在主线程执行
    )
    public void init(UniJSCallback callback) {
        // 获取与uniapp代码同层级的ctx
        Activity ctx = (Activity) mUniSDKInstance.getContext();
        // 获取USB管理器
        usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        // 获取设备列表
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Collection<UsbDevice> listDevice;
        listDevice = deviceList.values();
        if (!listDevice.isEmpty()) {
            for(UsbDevice device : listDevice){
                // A device counts only if its product name contains "BRIVIRA-" and its vendor ID
                // is neither the adapter's nor Stargate2's; only the first such device is
                // reported.
                if(String.valueOf(device.getProductName()).contains("BRIVIRA-") && device.getVendorId() != vendorIdTypec && device.getVendorId() != vendorIdStargate2 ){
                    System.out.println("连接的设备："+device.getProductName());
                    Map<String, Object> map = new HashMap<>();
                    map.put("data",true);
                    map.put("productName",device.getProductName());
                    map.put("info","设备已连接，设备名称："+device.getProductName()+ " 供应商ID："+device.getVendorId()+" 产品ID："+device.getProductId());
                    mUniSDKInstance.fireGlobalEventCallback("tailConnectStatusChange",map);
                    break;
                }
            }
        }
        // 判断usb是插入还是拔除
        // 初始化对象
        // Mutable, so that the system can add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED read below
        pendingIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_MUTABLE);
        //动态注册 消息过滤器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        //注册监听
        ctx.registerReceiver(mUsbReceiver, filter);

        JSONObject ret = new JSONObject();
        ret.put("code", 0);
        ret.put("info", "初始化成功");
        ret.put("data", "");
        callback.invoke(ret);
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data =  String.valueOf(msg.getData());
            System.out.println("接收数据："+data);
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    };

    /**
     * usb拔插广播
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("action", action);
            System.out.println("拔插变化："+action);
            Map<String, Object> map = new HashMap<>();
            // On grant, TransferThread writes whatever send last stored in sendData, so a grant from
            // isPermission also performs a write once send has stored one.
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // usbDevice is replaced by the broadcast's device even when access is denied.
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        handler.sendEmptyMessage(1);
                        if (usbDevice != null && sendData != null) {
                            //线程开启通信
                            new TransferThread(sendData, type).start();
                        }
                    } else {
                        Log.d("denied", "permission denied for device " + usbDevice);
                        System.out.println("usb断开");
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if(String.valueOf(device.getProductName()).contains("BRIVIRA-") && device.getVendorId() != vendorIdTypec && device.getVendorId() != vendorIdStargate2 ){
                    usbDevice = device;
                    //打开该设备的权限弹窗
                    if(!usbManager.hasPermission(usbDevice)){
                        handler.sendEmptyMessage(4);
                        usbManager.requestPermission(usbDevice, pendingIntent);
                    }
                    map.put("data",true);
                    map.put("productName",usbDevice.getProductName());
                    map.put("info","设备已连接，设备名称："+usbDevice.getProductName()+ "供应商ID："+usbDevice.getVendorId()+"产品ID："+usbDevice.getProductId());
                    mUniSDKInstance.fireGlobalEventCallback("tailConnectStatusChange",map);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                //提示已断开
                map.put("data",false);
                map.put("info","设备未连接");
                usbDevice = null;
                mUniSDKInstance.fireGlobalEventCallback("tailConnectStatusChange",map);
            }
        }
    };


    /**
     * 判断当前是否具有操作数据的权限
     * @param options 未使用
     * @param callback 返回校验结果
     */
    @UniJSMethod(
            uiThread = false // 是否在主线程执行
    )
    public void isPermission(JSONObject options,UniJSCallback callback){
        System.out.println("校验是否有权限发送数据-------------：");
        JSONObject ret = new JSONObject();
        Collection<UsbDevice> listDevice;
        // 获取设备列表
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        listDevice = deviceList.values();
        if (!listDevice.isEmpty()) {
            for(UsbDevice device : listDevice){
                if(String.valueOf(device.getProductName()).contains("BRIVIRA-") && device.getVendorId() != vendorIdTypec && device.getVendorId() != vendorIdStargate2  ){
                    usbDevice = device;
                    break;
                }
            }
        }
        System.out.println("设备信息："+usbDevice);
        if(usbDevice == null){
            ret.put("code", 1);
            ret.put("msg", "设备未连接");
            ret.put("data", false);
            callback.invoke(ret);
        }else{
            //打开该设备的权限弹窗
            if(!usbManager.hasPermission(usbDevice)){
                handler.sendEmptyMessage(4);
                usbManager.requestPermission(usbDevice, pendingIntent);
            }else{
                ret.put("code", 0);
                ret.put("msg", "已经拥有权限");
                ret.put("data", true);
                callback.invoke(ret);
            }
        }
    }

    /**
     * 设置参数信息并发送数据
     * @param options value：以空格分隔的十六进制数据；type：为1时读取返回数据
     * @param callback 未使用
     */
    @UniJSMethod(
            uiThread = false // 是否在主线程执行
    )
    public void  send(JSONObject options,UniJSCallback callback){
        // The fields must be set before the thread starts, because SendThread copies them when it
        // is constructed.
        sendData = options.getString("value");
        type = options.getIntValue("type"); // 0 when absent
        new SendThread().start();

    }


    class SendThread extends Thread {
        /**
         * The copies are taken when send constructs the thread, so a later send that changes
         * sendData or type does not change this thread's payload.
         */
        private final String data = sendData;
        private final int kind = type;
        @Override
        public void run() {
            super.run();
            try {
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                Collection<UsbDevice> listDevice;
                listDevice = deviceList.values();
                // Devices that do not match are skipped; if several match, the last one wins.
                for (UsbDevice device : listDevice) {
                    Log.e("device", "vid:"
                            + device.getVendorId() + "   pid:"
                            + device.getProductId() + "   "
                            + device.getDeviceName());
                    System.out.println("vid："+device.getVendorId()+"   pid："+device.getProductId()+" ---------  "+device.getDeviceName());
                    if(String.valueOf(device.getProductName()).contains("BRIVIRA-") && device.getVendorId() != vendorIdTypec && device.getVendorId() != vendorIdStargate2 ){
                        usbDevice = device;
                    }else{
                        System.out.println("======硬件类型错误=======");
                        continue;
                    }
                }

                //判断是否通信
                if(usbManager.hasPermission(usbDevice)){
                    System.out.println("错误操作");
                    handler.sendEmptyMessage(3);
                    new TransferThread(data, kind).start();
                }else{
                    System.out.println("没有授予权限信息");
                    handler.sendEmptyMessage(4);
                    usbManager.requestPermission(usbDevice, pendingIntent);
                }
            } catch (Exception e) {
                System.out.println("运行出错22222");
                e.printStackTrace();
            }
        }
    }

    class TransferThread extends Thread {
        private final String data;
        private final int kind;

        TransferThread(String data, int kind) {
            this.data = data;
            this.kind = kind;
        }

        @Override
        public void run() {
            super.run();
            //判断使用哪个接口
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                if (i == 6) {
                    usbInterface = usbDevice.getInterface(i);
                    break;
                }
            }

            //获取连接对象
            UsbDeviceConnection connection = usbManager.openDevice(usbDevice);

            // openDevice returns null when the device cannot be opened; the method returns before
            // any interface is claimed.
            if (connection == null) {
                Log.e("SmallTail", "无法打开 USB 设备");
                return;
            }
            //强制要求独占接口
            connection.claimInterface(usbInterface, true);

            // Example: "a0 01" splits into ["a0", "01"] and fills cmd with {(byte) 0xA0, 0x01}, so
            // cmd.length is 2.
            String[] hexArray = data.split(" ");
            byte[] cmd = new byte[hexArray.length];
            for(int i = 0; i < hexArray.length; i++){
                // The int is cut to its low 8 bits, so "ff" is stored as -1 and prints as "ff"
                // through & 0xFF. A token that is not hex, including the empty one produced by a
                // double space, ends the send before any transfer.
                try {
                    cmd[i] = (byte) Integer.parseInt(hexArray[i], 16);
                } catch (NumberFormatException e) {
                    connection.releaseInterface(usbInterface);
                    connection.close();
                    return;
                }
                System.out.println("发送的数据："+Integer.toHexString(cmd[i] & 0xFF));
            }
            System.out.println("发送的数据长度："+cmd.length+"               "+hexArray.length);
            System.out.println("======开始读写数据=======");
            int result;
            //通过控制传输发送数据
            result = connection.controlTransfer(0x43, 0xA0, 0, 2464, cmd, cmd.length, 3000);
            //如果发送成功了
            if (result > 0) {
                //接收返回数据
                List<String> list = new ArrayList<String>();
                // Only type 1 reads a reply. Every other value, including the 0 given when type is
                // absent, releases the connection as soon as the write succeeds.
                if(kind==1){
                    Timer timer = new Timer();
                    // The task runs first after 200 ms with a 1 ms period, but it cancels its own
                    // timer at the start, so it runs once. Because the task closes the connection
                    // itself, this thread must not release the connection after scheduling it.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            //通过控制传输接收数据并写回cmd中
                            int readResult = connection.controlTransfer(0xC3, 0xA1, 0, 2464, cmd, cmd.length, 3000);
                            // The loop covers all of cmd, not just readResult bytes. Example: if 1
                            // byte comes back into a 3-byte cmd, the list holds that byte and then
                            // the last two sent bytes.
                            if (readResult > 0) {
                                for(int m = 0; m < cmd.length; m++){
                                    // Hex strings are not zero-padded: 0x0A gives "a" and 0xFF
                                    // gives "ff".
                                    String item = Integer.toHexString(0xFF & cmd[m]);
                                    list.add(item);
                                    System.out.println(item);
                                }
                                //向前端发送消息
                                Map<String, Object> map = new HashMap<>();
                                map.put("data",list);
                                // The front end receives the byte list under "data" in a
                                // tailRecieveData event, sent only when the read returned more
                                // than zero bytes.
                                mUniSDKInstance.fireGlobalEventCallback("tailRecieveData",map);
                            }
                            //发送完成 放开权限
                            connection.releaseInterface(usbInterface);
                            connection.close();
                        }
                    }, 200, 1);
                }else{
                    //发送完成 放开权限
                    connection.releaseInterface(usbInterface);
                    connection.close();
                }

            }else{
                // A result of zero or less means the write failed; no read is tried and the
                // connection is released here.
                connection.releaseInterface(usbInterface);
                connection.close();
            }
        }
    }




}
