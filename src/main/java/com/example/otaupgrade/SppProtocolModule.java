/*
 * Exposes Bluetooth classic device search, pairing events, and serial-port connect, send and
 * disconnect to uni-app JavaScript through @UniJSMethod methods. Most of these methods answer with
 * a JSON object holding info, code (1 for success, 0 for failure) and data. init creates the
 * shared SerialPort that connect, sendData, disconnection and the bonding branch use later, so
 * init has to run first. findDevide checks location permission and either requests it, resuming in
 * onRequestPermissionsResult, or calls scan, which links an already connected bonded device and
 * then starts discovery. Results and link changes arrive in bluetoothReceiver, which fills devides
 * for getDevideList and fires devideList and connectChange global events.
 */
package com.example.otaupgrade;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import world.shanya.serialport.SerialPort;

public class SppProtocolModule extends UniModule {

    // 动态权限申请
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 200; // 申请权限

    // 蓝牙相关属性
    public BluetoothAdapter mBluetoothAdapter; // 蓝牙管理器对象

    // 工具类
    Handler handler = null;

    // 串口协议对象
    SerialPort serialPort = null;

    // 本次搜索发现的设备（按 devideId）
    private final Map<String, JSONObject> devides = new LinkedHashMap<>();

    // 广播接收器是否已注册
    private boolean receiverRegistered = false;

    public SppProtocolModule() {
        System.out.println("注册构造函数");
    }

    /**
     * Opens the system prompt that asks the user to turn Bluetooth on. It does nothing when the
     * adapter is missing or already on, and scan starts no discovery on this path.
     */
    public void enableBluetooth() {
        if (this.mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The uni-app context must be an Activity here; any other context makes this cast
                // throw ClassCastException.
                Activity activity = (Activity) mUniSDKInstance.getContext();
                activity.startActivityForResult(enableBtIntent, 0);
            }
        }
    }


    class MyHandler extends Handler {
         
        private WeakReference activity;

        public MyHandler(WeakReference activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Messages are told apart by what. For 0x124 and 0x125, obj must carry a
            // BluetoothDevice, or the cast below throws.
            if (msg.what == 0x123) {



            } else if (msg.what == 0x124) {

                BluetoothDevice device = (BluetoothDevice) msg.obj;



            } else if (msg.what == 0x125) {

                BluetoothDevice device = (BluetoothDevice) msg.obj;



            }

        }

    }

    /**
     * Any running discovery is cancelled first so that startDiscovery begins a new inquiry. The
     * receiver is registered on the first call only.
     */
    private void startDeviceScan() {
        if (mBluetoothAdapter.isDiscovering()) {

            mBluetoothAdapter.cancelDiscovery();

        }

        Context context = mUniSDKInstance.getContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);

        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);



        if (!receiverRegistered) {
            // The three-argument overload with Context.RECEIVER_EXPORTED exists from API 33; older
            // releases only have the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {

                context.registerReceiver(bluetoothReceiver,intentFilter, Context.RECEIVER_EXPORTED);

            } else {

                context.registerReceiver(bluetoothReceiver,intentFilter);

            }
            receiverRegistered = true;
        }
        int scanMode = mBluetoothAdapter.getScanMode();
        System.out.println("蓝牙扫描模式：" + scanMode);
        // Emptied before each new discovery, so getDevideList reports only devices found by the
        // latest search.
        devides.clear();
        // Discovery runs asynchronously. Found devices arrive later as ACTION_FOUND broadcasts in
        // bluetoothReceiver.
        mBluetoothAdapter.startDiscovery();


    }

    /**
     * One receiver serves every action in the filter built by startDeviceScan. Each broadcast gets
     * a fresh map, so event payloads never share entries.
     */
    BroadcastReceiver bluetoothReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Map map = new HashMap();

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:

                    // -1 stands for a missing extra. It matches neither case, so nothing is logged
                    // for it.
                    final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                    switch (bluetoothState) {
                        case BluetoothAdapter.STATE_ON:
                            System.out.println("蓝牙开启");

                            break;
                        case BluetoothAdapter.STATE_OFF:

                            System.out.println("蓝牙关闭");

                            break;
                    }

                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    System.out.println("开始扫描");

                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:

                    System.out.println("扫描结束");


                    break;
                case BluetoothDevice.ACTION_FOUND:
                    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); //发现的蓝牙设备
                    // getName can return null, for example for a device that advertises no name,
                    // so the name field may hold null.
                    String deviceName = device.getName();
                    String deviceHardwareAddress = device.getAddress(); // MAC address

                    Bundle bundle = intent.getExtras();
                    short deviceRssi = 0;
                    deviceRssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI);
                    JSONObject deviceObj = new JSONObject();

                    deviceObj.put("name", deviceName);
                    deviceObj.put("devideId", deviceHardwareAddress);

                    deviceObj.put("devideBondState", device.getBondState());

                    // The same JSON object goes into the event payload and into devides. A device
                    // seen twice fires two devideList events but leaves one list entry.
                    map.put("data", deviceObj);
                    devides.put(deviceHardwareAddress, deviceObj);

                    mUniSDKInstance.fireGlobalEventCallback("devideList", map);

                    break;


                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    // connectChange uses these connectState codes: 1 while bonding, 2 when bonded,
                    // 3 when unbonded, and 4 for a link drop (set further down). Only code 2
                    // carries devideId and name.
                    int changeBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);

                    final BluetoothDevice bondingDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    switch (changeBondState) {
                        case BluetoothDevice.BOND_NONE:

                            System.out.println("Device:" + bondingDevice.getName() + " 未配对");

                            map.put("connectState", 3);

                            mUniSDKInstance.fireGlobalEventCallback("connectChange", map);

                            break;

                        case BluetoothDevice.BOND_BONDING:

                            System.out.println("Device:" + bondingDevice.getName() + " 配对中...");


                            // 连接中
                            map.put("connectState", 1);

                            mUniSDKInstance.fireGlobalEventCallback("connectChange", map);

                            break;

                        case BluetoothDevice.BOND_BONDED:

                            System.out.println("Device:" + bondingDevice.getName() + " 配对成功");

                            // 连接成功
                            map.put("connectState", 2);
                            map.put("devideId", bondingDevice.getAddress());
                            map.put("name", bondingDevice.getName());

                            mUniSDKInstance.fireGlobalEventCallback("connectChange", map);

                            // 连接串口（init 之前没有串口对象）
                            if (serialPort != null) {
                                serialPort.connectDevice(bondingDevice.getAddress());
                            }


                            break;
                    }

                    break;


                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    // A raw ACL link coming up is only logged; no connectChange event is fired for
                    // it.
                    System.out.println("未调用配对设备");


                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:

                    System.out.println("设备断开连接");

                    // 断开连接

                    map.put("connectState", 4);

                    mUniSDKInstance.fireGlobalEventCallback("connectChange", map);

                    break;


                case BluetoothDevice.ACTION_PAIRING_REQUEST: // 配对请求广播

                    System.out.println("接收到配对请求");

                    BluetoothDevice pairingDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);


                    try {

                        // getDeclaredMethod throws NoSuchMethodException when the runtime device
                        // class has no such method; every exception here is printed and the
                        // broadcast is otherwise ignored.
                        Method setPin = pairingDevice.getClass().getDeclaredMethod("setPin", byte[].class);


                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
            }

        }
    };


    /**
     * Creates serialPort only when none exists, so repeat calls reuse the first instance and still
     * report code 1. A context that is not an Activity makes the cast throw, and that is reported
     * as code 0.
     */
    @UniJSMethod(uiThread = false)
    public void  init (UniJSCallback callback) {

        JSONObject jsonObject = new JSONObject();

        try {

            Activity activity = (Activity)mUniSDKInstance.getContext();
            if (serialPort == null) {
                serialPort = new SerialPort(activity);
            }

            jsonObject.put("info", "初始化成功");
            jsonObject.put("code", 1);
            jsonObject.put("data", "");


        } catch (Exception e) {
            e.printStackTrace();

            jsonObject.put("info", "初始化异常" + e.getMessage());
            jsonObject.put("code", 0);
            jsonObject.put("data", "");
        }

        callback.invoke(jsonObject);
        System.out.println("SDK初始化成功");


    }

    /**
     * data is true once init has created serialPort, and false before that.
     */
    @UniJSMethod(uiThread = false)
    public void isInit(UniJSCallback callback) {
        boolean isSerial = (serialPort != null); // 是否有串口对象

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("info", "查找成功");
        jsonObject.put("code", 1);
        jsonObject.put("data", isSerial);

        callback.invoke(jsonObject);

    }

    /**
     * Returns true exactly when the phone reports the BLE feature. As a side effect it sets
     * mBluetoothAdapter, but only when the system BluetoothManager is available.
     */
    public Boolean ensureBLEExists(Context context) {
        // 移动设备是否支持BLE
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            if (bluetoothManager != null) {

                mBluetoothAdapter = bluetoothManager.getAdapter();

            }

            return true;
        }
    }



    @UniJSMethod(uiThread = false)
    public void findDevide(UniJSCallback callback) {


        JSONObject jsonObject = new JSONObject();

        try {

            Activity activity = (Activity)mUniSDKInstance.getContext();

            // Both location permissions are needed for discovery to report devices; lacking either
            // one requests both together.
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {

                // 没有权限 请求权限
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);

                // On this path the callback is never invoked. Scanning resumes in
                // onRequestPermissionsResult, and results reach JS only through global events.
                return;
            } else {
                // 已经获取到权限
                boolean ble = ensureBLEExists(activity);
                System.out.println("蓝牙设备状态:   " + ble);

                // 请求扫描
                scan();

                jsonObject.put("code", 1);
                jsonObject.put("info", "搜索设备");
                jsonObject.put("data", "");

            }
        } catch (Exception e) {
            jsonObject.put("code", 0);
            jsonObject.put("info", "搜索设备异常：" + e.getMessage());
        }

        callback.invoke(jsonObject);

    }


    /**
     * Always reports code 1, even when there is no adapter. Devices already collected stay in
     * devides until the next scan.
     */
    @UniJSMethod(uiThread = false)
    public void stopFind(UniJSCallback callback) {

        Context context = mUniSDKInstance.getContext();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("info", "停止搜索成功");
        jsonObject.put("code", 1);
        jsonObject.put("data", "");

        callback.invoke(jsonObject);
        System.out.println("停止搜索成功");

    }

    @UniJSMethod(uiThread = false)
    public void getDevideList(UniJSCallback callback) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("info", "获取搜索结果成功");
        jsonObject.put("code", 1);
        // The copy is a snapshot in first-seen order. It is empty before any search and is emptied
        // again when the next discovery starts.
        jsonObject.put("data", new ArrayList<>(devides.values()));

        callback.invoke(jsonObject);
        System.out.println("获取搜索结果成功");

    }


    /**
     * The callback only reflects that the connect was started; the link comes up in the
     * background.
     */
    @UniJSMethod(uiThread = false)
    public void connect(JSONObject jsonObj, UniJSCallback callback) {

        JSONObject jsonObject = new JSONObject();

        try {
            // fastjson's getString returns null when the key is absent, and that null is passed on
            // to connectDevice.
            String devideId = jsonObj.getString("devideId");
            System.out.println("连接设备ID:  " + devideId);
            serialPort.connectDevice(devideId);


            jsonObject.put("info", "连接蓝牙设备成功");
            jsonObject.put("code", 1);
            jsonObject.put("data", "");

        } catch (Exception e) {

            e.printStackTrace();

            jsonObject.put("info", "连接失败："+ e.getMessage());
            jsonObject.put("code", 0);
            jsonObject.put("data", "");
        }

        callback.invoke(jsonObject);

    }

    /**
     * Always reports code 1; before init there is no port, so nothing is closed.
     */
    @UniJSMethod(uiThread = false)
    public void disconnection(UniJSCallback callback) {

        if (serialPort != null) {
            serialPort.disconnect();
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("info", "请求成功");
        jsonObject.put("code", 1);
        jsonObject.put("data", "");

        callback.invoke(jsonObject);

        System.out.println("断开连接");

    }

    @UniJSMethod(uiThread = false)
    public void sendData(JSONObject jsonObj, UniJSCallback callback) {

        JSONObject jsonObject = new JSONObject();

        try {
            // The text is handed to serialPort as a String; any encoding into bytes happens inside
            // SerialPort.
            String text = jsonObj.getString("text");

            serialPort.sendData(text);

            jsonObject.put("info", "请求成功");
            jsonObject.put("code", 1);
            jsonObject.put("data", "");

            System.out.println("发送数据：" + text);


        } catch (Exception e) {
            e.printStackTrace();

            jsonObject.put("info", "发送数据失败：" + e.getMessage());
            jsonObject.put("code", 0);
            jsonObject.put("data", "");
        }

        callback.invoke(jsonObject);

    }


    /**
     * Runs only when BLE is reported, and needs Bluetooth on; otherwise it just asks the user to
     * enable it. Reflection failures propagate to the caller, which is findDevide or
     * onRequestPermissionsResult.
     */
    public void scan() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        Boolean bluetoothExists = ensureBLEExists(mUniSDKInstance.getContext());

        if (bluetoothExists) {

            if (this.mBluetoothAdapter.isEnabled()) {


                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();

                if (defaultAdapter != null) {
                    Boolean connected = false;

                    // The bonded set comes from the default adapter, not from mBluetoothAdapter;
                    // both refer to the system adapter.
                    Set<BluetoothDevice> devices = defaultAdapter.getBondedDevices();

                    // 已配对且已连接的设备直接连接串口
                    for (BluetoothDevice d : devices) {

                        // isConnected is looked up by reflection with getMethod, which finds
                        // public methods only; a missing method throws NoSuchMethodException out
                        // of scan.
                        connected = (Boolean) d.getClass().getMethod("isConnected").invoke(d);

                        if (connected) {

                            // serialPort must already exist from init; otherwise this call throws
                            // and scan ends before discovery starts.
                            serialPort.connectDevice(d.getAddress());

                            System.out.println("蓝牙设备已连接");

                            Map map = new HashMap();

                            map.put("connectState", 2);
                            map.put("devideId", d.getAddress());
                            map.put("name", d.getName());

                            mUniSDKInstance.fireGlobalEventCallback("connectChange", map);


                            // Only the first bonded device found connected is linked. Discovery
                            // still starts afterwards.
                            break;
                        }

                    }

                }


                this.startDeviceScan();

            } else {

                this.enableBluetooth();

            }


        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {

        Activity activity = (Activity) mUniSDKInstance.getContext();
        // An interrupted request brings empty arrays and counts as cancelled.
        if (grantResult.length == 0) return;
        System.out.println("onRequestPermissionsResult权限申请情况：" + requestCode + "     :" + grantResult[0]);
        // Requests from other modules carry other codes and are ignored here.
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            System.out.println("位置授权：" + grantResult[0]);
            // Only the first result is checked, which is coarse location, the first permission
            // findDevide asks for. For example, grantResult {GRANTED, DENIED} still runs scan.
            if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("iGateLibTestActivity", "coarse location permission granted");

                try {
                    // The findDevide callback was never invoked on this path, so scan failures are
                    // only printed.
                    this.scan();

                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else {
                System.out.println("拒绝授权");
                // A denial shows an information dialog; dismissing it only logs and does not retry
                // the request.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Functionality limited");
                builder.setMessage("Since location access has not been granted, this app will not be able to detect BLE device when in the background.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {


                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        System.out.println("权限请求结果" + dialogInterface);


                    }
                });
                builder.show();
            }
        }


    }


}
