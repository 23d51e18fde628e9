/*
 * Exposes classic Bluetooth serial-port operations to uni-app JavaScript: permission checks,
 * turning the adapter on, discovery, bonding, connecting, sending and receiving. Each annotated
 * method answers JS with one JSON object holding code, data and info keys. Later results arrive as
 * global events: "devideList" for each matching device, "connectChange" for bond and link state,
 * and "recieveDataChange" for incoming bytes. Connection work goes through a BluetoothService
 * built with mHandler, whose REC_DATA messages carry received bytes, and through broadcasts that
 * bluetoothReceiver turns into events. A scan runs startScan, then scan, then either
 * startDeviceScan or a system enable request whose accepted result in onActivityResult starts
 * discovery.
 */
package com.example.otaupgrade;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.otaupgrade.bluetooth.BluetoothService;
import com.taobao.weex.annotation.JSMethod;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One instance holds the adapter, the service, both device lists and the current target device.
 * The same bluetoothReceiver object serves both the system broadcasts and the service's own string
 * actions.
 */
public class BluetoothSPP extends UniModule {


    /**
     * Result of the last permission check in startDeviceScan. It holds a failure object when a
     * permission had to be requested, and null when all were granted; startScan returns it in
     * place of its own success object.
     */
    private JSONObject scanJsonData = null;
    public static final String DEVICE_NAME = "device name";
    public static final String TOAST = "toast";
    private static final int PERMISSION_OPEN_BLUETHOOD = 201;//请求打开蓝牙
    public static final int CONNECTED_DEVICE_NAME = 4;
    public static final int BT_TOAST = 5;
    public static final int MAIN_TOAST = 6;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * REQUEST_EXTERNAL_STORAGE and PERMISSION_REQUEST_COARSE_LOCATION_CODE share the value 1, so
     * results of verifyStoragePermissions reach the location case of onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION_CODE = 1;
    private static final int PERMISSION_REQUEST_BLUETOOTH_CODE = 200;
    public static final int DEVIDE_CONNECTED = 1;
    public static final int REC_DATA = 2;
    /**
     * Static flags shared by every instance. When isHEXsend is true, sendData parses its text as
     * space-separated hex bytes; when isHEXrec is true, mHandler renders received bytes as hex
     * text.
     */
    static boolean isHEXsend = true;
    static boolean isHEXrec = true;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    private String mConnectedDeviceName = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothService mConnectService = null;
    /**
     * Lookup from a byte value 0–255 to its display form: a leading space plus two uppercase hex
     * digits.
     */
    String[] hex_string_table = new String[256];
    {
        // Instance initializers run in textual order, so the array above already exists when this
        // block fills it during construction.
        init_hex_string_table();
    }
    private static final boolean DEBUG = false;
    private int align_num = 0;
    /**
     * Devices reported during the current discovery whose cached UUIDs include SPP_UUID.
     * startDeviceScan replaces it with a new list, and connect searches it when no bonded, already
     * connected device matches.
     */
    List<BluetoothDevice> devideList = new ArrayList<>();
    /**
     * Bonded SPP devices collected by BoundDevideList and by every ACTION_FOUND broadcast. Nothing
     * in this class clears it, and the contains() checks keep each device once.
     */
    List<BluetoothDevice> bondDevideList = new ArrayList<>();
    /**
     * Service UUID used as the filter: a device is listed only when one of its cached UUIDs equals
     * this value.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private String deviceAddress = null;
    /**
     * Device the module is connecting to or bonding with. It is set by connect and
     * getCurrentConnected, cleared on BOND_NONE and on any ACL disconnect, and used by sendData to
     * retry a connection.
     */
    private BluetoothDevice bluetoothDevice;
    private UniJSCallback scanCallback;
    /**
     * Stays null until requestPermissions first asks for a group, so init reports null if the
     * permission check itself throws before any request.
     */
    private Integer requestedPermissionGroup;
    private UniJSCallback enableBletoothCallback;
    /**
     * Whether startDeviceScan has registered bluetoothReceiver for the system Bluetooth broadcasts.
     */
    private boolean scanReceiverRegistered = false;


    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Refreshes mBluetoothAdapter from the system service. Only when an adapter exists and is off
     * does it open the system enable dialog; the user's answer returns to onActivityResult with
     * REQUEST_ENABLE_BT. An adapter that is already on gets no dialog and no scan from here.
     */
    public void enableBluetooth() {
        final BluetoothManager bluetoothManager = (BluetoothManager) mUniSDKInstance.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        System.out.println("开启蓝牙设备：" + mBluetoothAdapter);
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Checks runtime permissions, then restarts classic discovery with bluetoothReceiver
     * listening. Found devices arrive later as ACTION_FOUND broadcasts, not as a return value. It
     * needs mBluetoothAdapter to be set; both callers in this class reach it only after
     * ensureBLEExists or enableBluetooth has assigned the adapter.
     */
    private void startDeviceScan() {
        final Activity activity = (Activity) mUniSDKInstance.getContext();
        JSONObject dataMap = new JSONObject();
        try {
            // API 31 and later use the Bluetooth runtime permissions, while earlier versions need
            // location permission to get discovery results, so each branch checks a different set.
            if (Build.VERSION.SDK_INT >= 31) {
                String[] bluetoothPermissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
                int permission = activity.checkSelfPermission(bluetoothPermissions[0]);
                int permission2 = activity.checkSelfPermission(bluetoothPermissions[1]);
                int permission3 = activity.checkSelfPermission(bluetoothPermissions[2]);
                if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED || permission3 != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(bluetoothPermissions, PERMISSION_REQUEST_BLUETOOTH_CODE);
                    System.out.println("没有蓝牙的扫描/连接权限");
                    // A missing permission stores a failure with data 2 (the Bluetooth set) and
                    // returns before any discovery. The answer to the dialog comes back through
                    // onRequestPermissionsResult.
                    dataMap.put("code", 0);
                    dataMap.put("info", "蓝牙扫描附近设备权限尚未开启");
                    dataMap.put("data", 2);
                    scanJsonData = dataMap;
                    return;
                } else {
                    scanJsonData = null;
                }
            } else {
                String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                int permission = activity.checkSelfPermission(locationPermissions[0]);
                int permission2 = activity.checkSelfPermission(locationPermissions[1]);
                if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                    System.out.println("没有蓝牙的位置权限");
                    activity.requestPermissions(locationPermissions, PERMISSION_REQUEST_COARSE_LOCATION_CODE);
                    dataMap.put("code", 0);
                    dataMap.put("info", "位置权限尚未开启");
                    // data 1 marks the location group, the same numbering that
                    // requestedPermissionGroup uses.
                    dataMap.put("data", 1);
                    scanJsonData = dataMap;
                    return;
                } else {
                    scanJsonData = null;
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
        }

        // A discovery already in progress is cancelled first, so startDiscovery below begins a
        // fresh one.
        if (mBluetoothAdapter.isDiscovering()) {
            // 停止正在进行的设备搜索
            mBluetoothAdapter.cancelDiscovery();
        }
        // 注册了一个BroadcastReceiver，并添加了一系列蓝牙操作相关的IntentFilter。这将使应用程序能够接收有关蓝牙状态、设备发现、配对和连接等事件的通知。
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙状态改变的广播事件
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//开始搜索附近蓝牙设备
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//附近蓝牙设备搜索结束
        intent.addAction(BluetoothDevice.ACTION_FOUND);//蓝牙设备搜索到了设备
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//同/不同设备配对状态改变
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//同/不同设备，蓝牙连接中(提供所有连接设备的连接状态)
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

        // The flag keeps repeated scans from registering the same receiver again for these system
        // actions. Nothing in this class unregisters it.
        if (!scanReceiverRegistered) {
            // From API 33 registerReceiver takes an export flag; these system broadcasts are
            // registered as exported.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(bluetoothReceiver, intent, Context.RECEIVER_EXPORTED);
            } else {
                activity.registerReceiver(bluetoothReceiver, intent);
            }
            scanReceiverRegistered = true;
        }
        // 蓝牙适配器 BluetoothAdapter 中定义了 BluetoothAdapter.SCAN_MODE_NONE、BluetoothAdapter.SCAN_MODE_CONNECTABLE 和 BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE 三种蓝牙扫描模式。
        int cScanMode = mBluetoothAdapter.getScanMode();
        System.out.println("蓝牙扫描模式：" + cScanMode);
        // A new list for each scan, so connect's discovery fallback only sees devices reported
        // since the latest startDeviceScan.
        devideList = new ArrayList<>();// 创建一个list 添加所有扫描的设备
        // 开始扫描蓝牙设备
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * Registers bluetoothReceiver for the service's "connected", "disconnected" and
     * "ConnectionFail" broadcasts, once, when init or connect creates the service.
     */
    private void registerConnectionReceiver(Context context) {
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction("connected");
        connectionFilter.addAction("disconnected");
        connectionFilter.addAction("ConnectionFail");
        // ContextCompat with RECEIVER_NOT_EXPORTED limits these plain-string actions to broadcasts
        // sent from within this app.
        ContextCompat.registerReceiver(context, bluetoothReceiver, connectionFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * @description : 判断手机是否支持蓝牙
     */
    public Boolean ensureBLEExists(Context context) {
        // Returns false only when the device lacks the BLE feature. Otherwise it caches the
        // adapter as a side effect and returns true, even if BluetoothManager was unavailable and
        // mBluetoothAdapter stays null; scan checks for that separately.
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

    /**
     * @description : 判断蓝牙适配器是否可用
     */
    @JSMethod(uiThread = false)
    public void bletoothIsEnable(UniJSCallback callback) {
        // Re-reads the adapter on every call, so a later enable or disable is seen. With no
        // adapter the result is false, and code is 1 in every case.
        final BluetoothManager bluetoothManager = (BluetoothManager) mUniSDKInstance.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        boolean isEnable = false;
        if (mBluetoothAdapter != null) {
            isEnable = mBluetoothAdapter.isEnabled();//判断蓝牙是否打开
        }
        System.out.println("蓝牙打开状态：" + isEnable);
        JSONObject dataMap = new JSONObject();
        dataMap.put("code", 1);
        dataMap.put("data", isEnable);
        dataMap.put("info", "成功");
        callback.invoke(dataMap);
    }

    /**
     * @description : 位置权限是否开启
     */
    @UniJSMethod(uiThread = false)
    public void isLocationPermissionGranted(UniJSCallback callback) {
        Activity activity = null;
        try {
            activity = (Activity)  mUniSDKInstance.getContext();
            Boolean permissionMissing = false;
            // data is true when either location permission is missing. The result does not depend
            // on the API level.
            permissionMissing = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            //true位置权限未开启
            //false位置权限已开启
            JSONObject dataMap = new JSONObject();
            dataMap.put("code", 1);
            dataMap.put("data", permissionMissing);
            dataMap.put("info", "成功");
            callback.invoke(dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description : 蓝牙扫描权限是否开启
     */
    @UniJSMethod(uiThread = false)
    public void isScanPermissionGranted(UniJSCallback callback) {
        Activity activity = null;
        try {
            activity = (Activity)  mUniSDKInstance.getContext();
            Boolean permissionMissing = false;
            if (Build.VERSION.SDK_INT >= 31) {
                // data is false only when both CONNECT and SCAN are granted.
                permissionMissing = activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED;
            }else{
                // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31;
                // below that Bluetooth is granted at install, so this reports false.
                permissionMissing=false;
            }
            //true蓝牙扫描权限未开启
            //false蓝牙扫描权限已开启

            JSONObject dataMap = new JSONObject();
            dataMap.put("code", 1);
            dataMap.put("data", permissionMissing);
            dataMap.put("info", "成功");
            callback.invoke(dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description : 开始扫描操作
     */
    @JSMethod(uiThread = false)
    public void startScan(JSONObject param, UniJSCallback callback) {
        // Returns only the synchronous outcome: scanJsonData when startDeviceScan stopped on a
        // missing permission, otherwise code 1. The devices themselves come later as devideList
        // events.
        JSONObject dataMap = new JSONObject();
        try {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            // The boolean result is ignored here. startDeviceScan rechecks the same permission
            // group and records which one is missing.
            requestPermissions(activity);
            boolean bleExists = ensureBLEExists(activity);
            System.out.println("蓝牙设备状态:   " + bleExists);
            scan();
            // When scan only asked to enable Bluetooth, startDeviceScan did not run, and
            // scanJsonData still holds whatever its last run stored.
            if (scanJsonData != null) {
                dataMap = scanJsonData;
            } else {
                dataMap.put("code", 1);
                dataMap.put("info", "搜索设备");
                dataMap.put("data", "");
            }
        } catch (Exception e) {
            dataMap.put("code", 0);
            dataMap.put("data", "");
            dataMap.put("info", "搜索设备异常：" + e.getMessage());
        }
        System.out.println("设备权限是否已开启" + dataMap.getString("data"));
        callback.invoke(dataMap);
    }

    /**
     * @description : 扫描操作
     */
    public void scan() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // 判断BLE是否支持 即判断当前的安卓终端设备是否支持BLE功能
        boolean isBLEExists = ensureBLEExists(mUniSDKInstance.getContext());
        // Nothing happens without BLE support. With Bluetooth on, discovery starts at once.
        // Otherwise only the enable dialog opens, and discovery starts from onActivityResult once
        // the user accepts.
        if (isBLEExists) {
            if (mBluetoothAdapter != null) {
                if (mBluetoothAdapter.isEnabled()) {
                    startDeviceScan();//蓝牙已打开   开始扫描设备
                } else {
                    //若蓝牙未打开 开启蓝牙设备
                    enableBluetooth();//请求打开蓝牙  等待  监听蓝牙是否打开的广播事件 执行蓝牙打开后的操作
                }
            } else {
                //打开蓝牙设备  等待  监听蓝牙是否打开的广播事件 执行蓝牙打开后的操作
                enableBluetooth();//请求打开蓝牙
            }
        }
    }

    /**
     * @description : 获取当前已连接设备去连接
     */
    public void getCurrentConnected() {
        // Walks the bonded devices for the first one whose name contains the fixed substring and
        // whose isConnected method, called by reflection, reports true. It records that device and
        // asks the service to connect. A null mBluetoothAdapter or mConnectService throws, and the
        // catch below takes it.
        try {
            if (mBluetoothAdapter.isEnabled()) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    Boolean isConnect = false;
                    // 开启蓝牙后，获取蓝牙设备列表
                    Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                    // 输出设备列表
                    if (!devices.isEmpty()) {
                        for (BluetoothDevice bluetoothDevice : devices) {

                            System.out.println("当前已连接的设备：" + devices);
                            if (bluetoothDevice.getName() != null) {
                                if (bluetoothDevice.getName().contains("ACMEAUDIO")) {
                                    Method isConnected = bluetoothDevice.getClass().getMethod("isConnected");
                                    isConnect = (Boolean) isConnected.invoke(bluetoothDevice);
                                    if (isConnect) {
                                        this.bluetoothDevice = bluetoothDevice;
                                        mConnectService.connect(bluetoothDevice);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description : 用户关闭蓝牙设备，弹出打开蓝牙设备的提示
     */
    @JSMethod(uiThread = false)
    public void enableBletooth(UniJSCallback callback) {
        // On API 31+ without BLUETOOTH_CONNECT it only requests permissions. That result, under
        // PERMISSION_OPEN_BLUETHOOD, reaches onRequestPermissionsResult, whose final step calls
        // enableBluetooth when the first result is granted.
        JSONObject dataMap = new JSONObject();
        final Activity activity = (Activity) mUniSDKInstance.getContext();
        if (Build.VERSION.SDK_INT >= 31) {
            int permission1 = activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
            //判断权限是否开启
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                //如果没开启则动态申请权限
                //BLE打开蓝牙权限
                activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH}, PERMISSION_OPEN_BLUETHOOD);
            } else {
                //打开蓝牙设备
                enableBluetooth();
            }
        } else {
            //打开蓝牙设备
            enableBluetooth();
        }

    }


    @UniJSMethod(uiThread = false)
    public void init(UniJSCallback callback) {
        // The service is created and the connection receiver registered only on first use. connect
        // does the same, so the shared null check keeps the receiver from being registered twice.
        final Activity activity = (Activity) mUniSDKInstance.getContext();
        Context context = mUniSDKInstance.getContext();
        if (mConnectService == null) {
            mConnectService = new BluetoothService(mHandler, context);//实例化一个bluetooth服务
            registerConnectionReceiver(context);
        }
        //申请权限
        if (requestPermissions(activity)) {
            //创建存放ASCIIhex字符串的数组
            init_hex_string_table();
            if (mConnectService != null)//启动蓝牙服务
            {
                // STATE_NONE means the service is not started. acceptWait runs only in that state, so
                // calling init or connect again does not restart a running service.
                if (mConnectService.getState() == BluetoothService.STATE_NONE) {// 0: 服务未启动
                    mConnectService.acceptWait();//启动bluetooth服务
                }
            }
            JSONObject dataMap1 = new JSONObject();
            dataMap1.put("code", 1);
            dataMap1.put("data", "");
            dataMap1.put("info", "成功");
            callback.invoke(dataMap1);
        } else {
            // requestedPermissionGroup holds which permission group was just requested: 1 for
            // location, 2 for the Bluetooth set.
            JSONObject data1 = new JSONObject();
            data1.put("code", 0);
            data1.put("data", requestedPermissionGroup);
            data1.put("info", "失败");
            callback.invoke(data1);
        }
    }

    public Boolean requestPermissions(Activity activity) {
        // Returns true only when every permission in this API level's group is granted. Otherwise
        // it opens the request dialog, records the group and returns false. An exception also
        // yields false, without setting requestedPermissionGroup.
        try {
            if (Build.VERSION.SDK_INT >= 31) {
                String bluetoothPermissions[] = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
                int permission = activity.checkSelfPermission(bluetoothPermissions[0]);
                int permission2 = activity.checkSelfPermission(bluetoothPermissions[1]);
                int permission3 = activity.checkSelfPermission(bluetoothPermissions[2]);

                if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED || permission3 != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(bluetoothPermissions, PERMISSION_REQUEST_BLUETOOTH_CODE);
                    requestedPermissionGroup = 2;
                    return false;
                }
            } else {
                String locationPermissions[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                int permission = activity.checkSelfPermission(locationPermissions[0]);
                int permission2 = activity.checkSelfPermission(locationPermissions[1]);

                if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(locationPermissions, PERMISSION_REQUEST_COARSE_LOCATION_CODE);
                    requestedPermissionGroup = 1;
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @UniJSMethod(uiThread = false)
    public void getConnectDeviceInfo(UniJSCallback callback) {
        // Here code 0 means a device is connected, with deviceId and deviceName in data. code 1
        // with an empty data object means no connection, unlike the code 1 success used by the
        // other methods.
        JSONObject dataMap = new JSONObject();
        JSONObject dataMap1 = new JSONObject();
        int code = 1;
        if (mConnectService != null && mConnectService.getState() == BluetoothService.STATE_CONNECTED) {// 3: 已连接
            String deviceId = mConnectService.getDeviceId();
            String deviceName = mConnectService.getDeviceName();
            dataMap1.put("deviceId", deviceId);
            dataMap1.put("deviceName", deviceName);
            code = 0;
        }
        dataMap.put("code", code);
        dataMap.put("data", dataMap1);
        dataMap.put("info", "成功");
        callback.invoke(dataMap);
    }


    @UniJSMethod(uiThread = false)
    public void disconnected(JSONObject param, UniJSCallback callback) {
        // Stops the service's threads but keeps mConnectService, so a later init or connect reuses
        // that object. The reply is code 1 even when no service exists.
        if (mConnectService != null) {
            mConnectService.cancelAllBtThread();
        }
        JSONObject dataMap1 = new JSONObject();
        dataMap1.put("code", 1);
        dataMap1.put("data", "");
        dataMap1.put("info", "成功");
        callback.invoke(dataMap1);
        System.out.println("断开所有蓝牙连接");
    }


    @UniJSMethod(uiThread = false)
    public void sendData(JSONObject param, UniJSCallback callback) {
        // A null data value fails once the device is connected and conversion starts.
        String data = param.getString("data");
        JSONObject datas = new JSONObject();
        if (mConnectService != null && mConnectService.getState() == BluetoothService.STATE_CONNECTED)//设备已连接的情况下进行发送
        {
            // Text mode sends the string's bytes in the platform default charset.
            if (!isHEXsend)//str对象直接发送
            {
                byte[] strByte = data.getBytes();
                mConnectService.write(strByte);
            } else {
                char[] chars = data.toCharArray();
                boolean ishexletter = true;
                // Every character must be a hex digit or a space. The first other character ends
                // the call with a code 0 result and nothing sent, so "0x01" is rejected because of
                // its x.
                for (char aChar : chars) {
                    if ((aChar >= '0' && aChar <= '9') ||
                            (aChar >= 'a' && aChar <= 'f') ||
                            (aChar >= 'A' && aChar <= 'F') ||
                            (aChar == ' ')) {
                        ishexletter = true;
                    } else {
                        ishexletter = false;
                        System.out.println("发送内容含非法字符");
                        datas.put("code", 0);
                        datas.put("info", "发送内容含非法字符");
                        datas.put("data", "");
                        if (callback != null) {
                            callback.invoke(datas);
                        }
                        return;
                    }
                }
                if (ishexletter) {
                    // Example: "01 A0  ff" splits on single spaces into "01", "A0", "" and "ff".
                    // The empty token is skipped, so lenth1 ends at 3 and the bytes 0x01, 0xA0,
                    // 0xFF are written.
                    String[] str_cell = data.split(" ");  // 按空格分割成子字符串
                    // str_send has room for one byte per token.
                    byte[] str_send = new byte[str_cell.length];
                    int lenth1 = 0;
                    for (String s : str_cell) {
                        if (s.length() != 0) {
                            // Integer.valueOf accepts hex tokens of any length, and the byte cast
                            // keeps only the low 8 bits, so "1FF" sends 0xFF. A token beyond int
                            // range throws NumberFormatException out of sendData.
                            int hexValue = Integer.valueOf(s, 16);  // 将子字符串转换为整数
                            str_send[lenth1] = (byte) hexValue;
                            lenth1++;
                        }
                    }
                    // Only the first lenth1 bytes are sent, so skipped tokens add no zero bytes.
                    // Empty data produces a zero-length write.
                    mConnectService.write(Arrays.copyOfRange(str_send, 0, lenth1)); // 发送处理后的数据
                    System.out.println(lenth1);
                    System.out.println("------------------------");
                    System.out.println(str_send);
                }
            }
            datas.put("code", 1);
            datas.put("data", "");
            datas.put("info", "发送成功");
            if (callback != null) {
                callback.invoke(datas);
            }
        } else {
            datas.put("code", 0);
            datas.put("data", "");
            // info appends the service state number, or 0 when no service exists.
            datas.put("info", "未连接到任何蓝牙设备" + (mConnectService == null ? 0 : mConnectService.getState()));
            if (callback != null) {
                callback.invoke(datas);
            }
            // After reporting the failure, this tries to reconnect to the device stored in
            // bluetoothDevice, which was last set by connect, getCurrentConnected or a completed
            // bond. Before init or connect there is no service to do it.
            if (mConnectService != null) {
                mConnectService.connect(bluetoothDevice);
            }
        }
    }

    /**
     * Calls sendData with empty data every sleeptime milliseconds on its own thread, passing a
     * null callback, which sendData checks before each invoke. interrupt() ends the loop at the
     * next check, or by breaking out of the sleep. With hex sending, each tick is a zero-length
     * write; while disconnected, each tick also triggers a reconnect attempt.
     */
    private class timeThread extends Thread {
        private int sleeptime;

        timeThread(int msec) //手动设置定时器周期
        {
            sleeptime = msec;
        }

        public void run() {

            while (!this.isInterrupted()) {
                JSONObject param = new JSONObject();
                param.put("data", "");
                sendData(param, null);
                try {
                    Thread.sleep(sleeptime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }


    @UniJSMethod(uiThread = false)
    public void connect(JSONObject param, UniJSCallback callback) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Expects address, plus an optional deviceName and an optional language ("en", "japanese",
        // or anything else for Chinese text). A non-null deviceName without the fixed substring
        // ends the call at once with no callback result; a null name passes this filter.
        JSONObject dataMap = new JSONObject();
        String language = param.getString("language");
        String address = param.getString("address");
        String deviceName = param.getString("deviceName");
        System.out.println("连接的设备名称：" + deviceName);
        try {
            Context context = mUniSDKInstance.getContext();
            if (deviceName != null && !deviceName.contains("ACMEAUDIO")) {
                return;
            } else {
                System.out.println("连接的蓝牙地址：" + address);
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                Boolean isConnect = false;
                boolean isSuccess = false;
                String addressConnected = null;

                // The same lazy service creation as init, so connect works even if init was never
                // called.
                if (mConnectService == null) {
                    mConnectService = new BluetoothService(mHandler, context);
                    registerConnectionReceiver(context);
                }
                if (mConnectService != null)//启动蓝牙服务
                {
                    if (mConnectService.getState() == BluetoothService.STATE_NONE) {// 0: 服务未启动
                        mConnectService.acceptWait();//启动bluetooth服务
                    }
                }

                // First choice: a device in bondDevideList that reflection's isConnected reports
                // as connected and whose address matches. That list is filled only by
                // BoundDevideList and ACTION_FOUND, so it is empty until one of them has run.
                if (bluetoothAdapter != null) {
                    for (BluetoothDevice bondedDevice : bondDevideList) {
                        Method isConnected = bondedDevice.getClass().getMethod("isConnected");
                        isConnect = (Boolean) isConnected.invoke(bondedDevice);
                        if (isConnect) {
                            if (bondedDevice.getAddress().equals(address)) {
                                bluetoothDevice = bondedDevice;
                                mConnectService.connect(bondedDevice);
                                addressConnected = bondedDevice.getAddress();
                                isSuccess = true;
                                dataMap.put("code", 1);
                                dataMap.put("data", true);
                                dataMap.put("info", "连接成功");
                                break;
                            }
                        }
                    }

                    // Fallback: the device with that address from the latest discovery. An
                    // unbonded device starts pairing and the call returns. A device in any other
                    // bond state, including BONDING, goes straight to the service's connect.
                    if (!isSuccess) {
                        for (BluetoothDevice bluetoothDevice : devideList) {
                            if (bluetoothDevice.getAddress().equals(address)) {
                                if (mBluetoothAdapter.isDiscovering()) {
                                    // 停止正在进行的设备搜索
                                    mBluetoothAdapter.cancelDiscovery();
                                }
                                // createBond only starts pairing and
                                // the method returns without a result object. The connection is
                                // made later in the receiver's BOND_STATE_CHANGED case, and JS
                                // learns of it through connectChange events.
                                switch (bluetoothDevice.getBondState()) {
                                    case BluetoothDevice.BOND_NONE:
                                        // Recording the device before createBond lets the
                                        // BOND_BONDED case in bluetoothReceiver recognise it and
                                        // connect.
                                        BluetoothSPP.this.bluetoothDevice = bluetoothDevice;
                                        bluetoothDevice.createBond();
                                        return;
                                    default:
                                        // code 1 here only means the service was asked to connect.
                                        // The outcome reaches JS later as a connectChange event.
                                        mConnectService.connect(bluetoothDevice);
                                        addressConnected = bluetoothDevice.getAddress();
                                        dataMap.put("code", 1);
                                        dataMap.put("data", true);
                                        dataMap.put("info", "连接成功");
                                        break;
                                }
                                break;
                            }
                        }
                    }
                }

                // addressConnected stays null when neither list had a matching device, which gives
                // a localized not-found result.
                if (addressConnected == null) {
                    String unFindText = "未找到连接的设备";
                    if ("en".equals(language)) {
                        unFindText = "No connected devices found";
                    } else if ("japanese".equals(language)) {
                        unFindText = "接続されているデバイスが見つかりません";
                    }
                    dataMap.put("code", 0);
                    dataMap.put("data", false);
                    dataMap.put("info", unFindText);
                }
            }

        } catch (Exception e) {
            // Reflection failures, and a null default adapter failing at
            // getProfileConnectionState, land here and become a localized connection-error result.
            e.printStackTrace();
            String unFindText = "连接错误";
            Log.i("HY", "连接错误" + e.getMessage());
            if ("en".equals(language)) {
                unFindText = "Connection error";
            } else if ("japanese".equals(language)) {
                unFindText = "接続エラー";
            }
            dataMap.put("code", 0);
            dataMap.put("data", false);
            dataMap.put("info", unFindText);

        }
        callback.invoke(dataMap);
    }

    @UniJSMethod(uiThread = false)
    public void getBoundDevideList(JSONObject param, UniJSCallback callback) {
        // Reuses the caller's param object as the reply, with code 0 meaning success here. By the
        // time it is sent, BoundDevideList has already fired one devideList event per bonded SPP
        // device.
        BoundDevideList();
        param.put("code", 0);
        param.put("data", "");
        param.put("info", "成功");
        callback.invoke(param);
    }

    public void BoundDevideList() {
        // Falls back to the default adapter when none is cached yet. The bonded set is read
        // synchronously, so all events are fired before this method returns.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
        Map<String, Object> maps = new HashMap<>();
        if (!bondedDevices.isEmpty()) {
            for (BluetoothDevice device : bondedDevices) {
                if (device.getName() != null) {
                    if (device.getUuids() != null) {
                        ParcelUuid[] uuids = device.getUuids();
                        for (ParcelUuid uuid : uuids) {
                            // The break only leaves the UUID loop, so each qualifying device
                            // yields one event. The maps object is reused, and its data entry is
                            // replaced each time.
                            if (uuid.getUuid().equals(SPP_UUID)) {
                                System.out.println("已配对的蓝牙名称：" + device.getName() + "     设备地址：" + device.getAddress());
                                JSONObject dataMap = new JSONObject();
                                dataMap.put("name", device.getName());
                                dataMap.put("deviceId", device.getAddress());
                                dataMap.put("devideBondState", device.getBondState());

                                if (!bondDevideList.contains(device)) {
                                    bondDevideList.add(device);
                                }
                                maps.put("data", dataMap);
                                mUniSDKInstance.fireGlobalEventCallback("devideList", maps);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        System.out.println("resultCode：" + resultCode);
        // If the user declines the enable dialog, no scan starts.
        if (resultCode == Activity.RESULT_OK) {
            // Only REQUEST_ENABLE_BT, sent by enableBluetooth, is acted on: accepting the dialog
            // starts discovery, completing the scan that scan deferred.
            switch (requestCode) {
                // 打开蓝牙回调结果
                case REQUEST_ENABLE_BT:
                    startDeviceScan();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final Activity activity = (Activity) mUniSDKInstance.getContext();
        // An interrupted request brings empty arrays and counts as cancelled.
        if (grantResults.length == 0) return;
        //返回处理
        System.out.println("onRequestPermissionsResult权限申请情况：" + requestCode + "     :" + grantResults[0] + "   0");
        // Only grantResults[0] is read in every branch, so for a request with several permissions,
        // the answer to the first one decides the outcome. Codes other than the three listed
        // return here, before the enable step at the end.
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION_CODE:
                break;
            case PERMISSION_OPEN_BLUETHOOD:
                break;
            case PERMISSION_REQUEST_BLUETOOTH_CODE:
                System.out.println("蓝牙1213223313232434：" + grantResults[0] + "      0");
                if (grantResults[0] == 200)
                {
                    Log.i("iGateLibTestActivity", "coarse location permission granted");
                    try {
                        HashMap<String, Object> maps = new HashMap<>();
                        mUniSDKInstance.fireGlobalEventCallback("startScan", maps);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("拒绝授权");
                }
                break;
            default:
                return;
        }

        //获得权限之后的操作

        switch (requestCode) {
            // On a grant for location or Bluetooth, a startScan global event tells JS to start
            // scanning again. On API levels above 31 it first requires CONNECT, SCAN and
            // BLUETOOTH, and requests again if any is missing.
            case PERMISSION_REQUEST_COARSE_LOCATION_CODE:
            case PERMISSION_REQUEST_BLUETOOTH_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) // 允许了
                {
                    Log.i("iGateLibTestActivity", "coarse location permission granted");
                    System.out.println("位置授权信息系的返回键待发----------------------------------------------------------");
                    try {
                        System.out.println("位置授权：" + grantResults[0]);
                        if (Build.VERSION.SDK_INT > 31) {
                            int permission = activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
                            int permission1 = activity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
                            int permission2 = activity.checkSelfPermission(Manifest.permission.BLUETOOTH);

                            if (permission == PackageManager.PERMISSION_GRANTED && permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED) {
                                //权限均已开启
                                HashMap<String, Object> maps = new HashMap<>();
                                mUniSDKInstance.fireGlobalEventCallback("startScan", maps);
                            } else {
                                //如果没开启则动态申请权限
                                System.out.println("授权弹窗结果：" + Build.VERSION.SDK_INT + "      0");
                                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH}, PERMISSION_REQUEST_BLUETOOTH_CODE);
                            }
                        } else {
                            HashMap<String, Object> maps = new HashMap<>();
                            mUniSDKInstance.fireGlobalEventCallback("startScan", maps);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A denial only shows an informational dialog; nothing is retried.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Functionality limited");
                    builder.setMessage("Since location access has not been granted, this app will not be able to detect BLE device when in the background.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            System.out.println("权限请求结果" + dialog);
                        }
                    });
                    builder.show();
                }
                break;
            default:
                break;
        }

        System.out.println("打开蓝牙的权限");
        // Any granted request among the handled codes ends by asking to turn Bluetooth on.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) // 允许了授权
        {
            enableBluetooth();
        }
    }

    /**
     * Receives messages from the BluetoothService built with it; what selects the case. For
     * REC_DATA, arg1 is the byte count and obj is the byte array. The no-argument Handler binds to
     * the looper of the thread that constructs this module.
     */
    private final Handler mHandler = new Handler() { // Handler 主要接收子线程发送的数据， 并用此数据配合主线程更新UI
        int lineWidth = 0;
        StringBuffer sb = new StringBuffer();
        int align_i = 0;

        @Override
        public void handleMessage(Message msg) { // 处理函数
            switch (msg.what) {
                case CONNECTED_DEVICE_NAME:
                    // The name is kept only until a BT_TOAST message clears it.
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    break;
                case BT_TOAST:
                    if (mConnectedDeviceName != null) {
                        mConnectedDeviceName = null;
                    }
                    break;
                case REC_DATA: //接收数据消息
                    float sWidth = 0;
                    // sb is shared across messages and cleared first, so each event carries only
                    // the current message's bytes.
                    sb.setLength(0);
                    if (isHEXrec)//hex字符串接收
                    {
                        int b;
                        byte[] temp_char = (byte[]) msg.obj;
                        // Only the first arg1 bytes of obj are used. For example, bytes 0x01 and
                        // 0xAB with arg1 2 give " 01 AB".
                        for (int i = 0; i < msg.arg1; i++) {
                            b = temp_char[i] & 0xff;
                            sb.append(hex_string_table[b]);
                            lineWidth += sWidth;
                            align_i++;
                        }
                    } else//字符串接收
                    {
                        byte[] readBuf = (byte[]) msg.obj;
                        char[] chars = new char[msg.arg1];
                        for (int i = 0; i < msg.arg1; i++) {
                            // Each byte becomes one char of value 0–255, so multi-byte UTF-8
                            // sequences are not combined into single characters.
                            chars[i] = (char) (readBuf[i] & 0xff);
                            if (chars[i] == '\n') {
                                lineWidth = 0;
                            }
                            sb.append(chars[i]);
                        }
                    }

                    System.out.println("收到数据：" + sb);
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("recieveData", sb.toString());
                    // Every REC_DATA message fires one recieveDataChange event; a zero-length read
                    // sends an empty string.
                    mUniSDKInstance.fireGlobalEventCallback("recieveDataChange", maps);
                    break;
            }
        }
    };

    //创建存放ASCIIhex字符串的数组
    private void init_hex_string_table() {
        // Values below 16 get a padding zero, so every entry is three characters: 10 becomes " 0A"
        // and 171 becomes " AB".
        int i;
        for (i = 0; i < 256; i++) {
            if (i < 16)
                hex_string_table[i] = " 0" + Integer.toHexString(i).toUpperCase();
            else hex_string_table[i] = " " + Integer.toHexString(i).toUpperCase();
        }
    }


    timeThread timeTask = null;
    private String target_device_name = null;

    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver handles the system actions registered by startDeviceScan and the string
            // actions registered by registerConnectionReceiver. A case can only run after its
            // matching registration has happened.
            String action = intent.getAction();
            Map<String, Object> maps = new HashMap<>();
            switch (action) {
                //当设备的蓝牙状态打开/关闭时发送广播
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // STATE_OFF stops all service threads and immediately asks the user to turn
                    // Bluetooth back on. STATE_ON only logs.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON:
                            System.out.println("蓝牙开启");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            System.out.println("蓝牙关闭");
                            if (mConnectService != null) {
                                mConnectService.cancelAllBtThread();
                            }
                            enableBluetooth();
                            break;
                    }
                    break;
                //蓝牙开始搜索, 在这里，可以弹个进度条
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    System.out.println("开始扫描");
                    break;
                //当远程设备找到之后回发出该动作.第一个参数一定要存在一个BluetoothDevice类型的参数
                case BluetoothDevice.ACTION_FOUND:
                    // Each found broadcast first re-reports every bonded SPP device, so JS can
                    // receive the same bonded device many times during one scan.
                    if (mBluetoothAdapter != null) {
                        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();

                        System.out.println("已配对的蓝牙设备列表" + bondedDevices.size());
                        if (!bondedDevices.isEmpty()) {
                            for (BluetoothDevice device : bondedDevices) {
                                if (device.getName() != null) {
                                    if (device.getUuids() != null) {
                                        ParcelUuid[] uuids = device.getUuids();
                                        for (ParcelUuid uuid : uuids) {
                                            if (uuid.getUuid().equals(SPP_UUID)) {
                                                JSONObject dataMap = new JSONObject();
                                                dataMap.put("name", device.getName());
                                                dataMap.put("deviceId", device.getAddress());
                                                dataMap.put("devideBondState", device.getBondState());
                                                if(device.getName()!=null&&device.getName().contains("ACMEAUDIO")){
                                                    System.out.println("绑定的设备信息："+device.getName());
                                                }
                                                if (!bondDevideList.contains(device)) {
                                                    bondDevideList.add(device);
                                                }
                                                maps.put("data", dataMap);
                                                mUniSDKInstance.fireGlobalEventCallback("devideList", maps);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // 得到蓝牙设备
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device == null) {
                        System.out.println("未找到设备信息");
                    } else {
                        String deviceName = device.getName();
                        String deviceAddress = device.getAddress();
                        intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                        // 打印扫描的设备信息
                        if (deviceName == null) {
                            deviceName = "未知设备";
                        }
                        System.out.println("设备信息--------   " + "设备名称：" + deviceName + "         设备地址：" +
                                deviceAddress + "    设备绑定状态：" + device.getBondState() + "    蓝牙type：" + device.getType());
                        if (device.getName() != null) {
                            if (device.getUuids() != null) {
                                ParcelUuid[] uuids = device.getUuids();
                                for (ParcelUuid uuid : uuids) {
                                    if (uuid.getUuid().equals(SPP_UUID)) {
                                        JSONObject dataMap = new JSONObject();
                                        dataMap.put("name", deviceName);
                                        dataMap.put("deviceId", deviceAddress);
                                        dataMap.put("devideBondState", device.getBondState());
                                        // Only devices added here are candidates for the discovery
                                        // fallback in connect.
                                        if (!devideList.contains(device)) {
                                            devideList.add(device);
                                        }
                                        maps.put("data", dataMap);
                                        mUniSDKInstance.fireGlobalEventCallback("devideList", maps);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                //设备配对状态改变的广播
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:

                    // connectState values sent to JS are 1 bonding, 2 connected, 3 unbonded, 4
                    // disconnected and 5 connection failed.
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bondDevice == null) {
                        System.out.println("未找到设备信息");
                        return;
                    }
                    switch (bondState) {
                        case BluetoothDevice.BOND_BONDING://配对中
                            System.out.println("Device:" + bondDevice.getName() + " 配对中...");
                            maps.put("connectState", 1);
                            maps.put("deviceId", bondDevice.getAddress());
                            maps.put("name", bondDevice.getName());
                            mUniSDKInstance.fireGlobalEventCallback("connectChange", maps);
                            break;
                        case BluetoothDevice.BOND_NONE://未配对
                            System.out.println("Device:" + bondDevice.getName() + " 未配对");
                            maps.put("connectState", 3);
                            maps.put("deviceId", bondDevice.getAddress());
                            maps.put("name", bondDevice.getName());
                            mUniSDKInstance.fireGlobalEventCallback("connectChange", maps);
                            // Losing the bond clears the target, so neither the BOND_BONDED case
                            // nor sendData's retry uses this device afterwards.
                            bluetoothDevice = null;
                            break;
                        case BluetoothDevice.BOND_BONDED://配对成功
                            System.out.println("Device:" + bondDevice.getName() + " 配对成功");
                            // Reaching BOND_BONDED completes the createBond path started in
                            // connect(), which returns without connecting; the actual connect
                            // happens here, for the device connect() asked to bond and no other.
                            if (mConnectService == null || !bondDevice.equals(bluetoothDevice)) {
                                break;
                            }
                            bluetoothDevice = bondDevice;
                            mConnectService.connect(bluetoothDevice);
                            break;
                    }
                    break;
                // 同/不同设备，蓝牙连接中(提供所有连接设备的连接状态)
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    System.out.println("未调用配对设备");
                    break;
                // 同/不同设备，蓝牙连接中(提供已断开连接的的设备的连接状态)
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    System.out.println("ACTION_ACL_DISCONNECTED connectChange4" + maps);
                    System.out.println("设备断开连接");
                    // Any device's ACL disconnect clears bluetoothDevice and sends connectState 4
                    // without a deviceId, so JS cannot tell which link dropped.
                    bluetoothDevice = null;
                    maps.put("connectState", 4);
                    mUniSDKInstance.fireGlobalEventCallback("connectChange", maps);
                    break;
                //当连接失败
                case "ConnectionFail":
                    System.out.println("connectChange5" + maps);
                    maps.put("connectState", 5);
                    maps.put("info", "蓝牙连接失败");
                    mUniSDKInstance.fireGlobalEventCallback("connectChange", maps);
                    break;
                //连接断开或连接失败
                case "disconnected":
                    System.out.println("connectChange4" + maps);
                    maps.put("connectState", 4);
                    maps.put("info", "蓝牙连接失败或已断开连接");
                    mUniSDKInstance.fireGlobalEventCallback("connectChange", maps);
                    break;
                //连接蓝牙
                case "connected":
                    System.out.println("connectChange2" + maps);
                    // Discovery is stopped once a connection is reported. The deviceId and name
                    // for the event are read from the broadcast's extras.
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                        // 停止正在进行的设备搜索
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    maps.put("connectState", 2);
                    maps.put("deviceId", intent.getExtras().getString("deviceId"));
                    maps.put("name", intent.getExtras().getString("name"));
                    mUniSDKInstance.fireGlobalEventCallback("connectChange", maps);
                    break;

                //当搜索结束
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    System.out.println("扫描结束");
                    break;
                //蓝牙配对请求
                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    System.out.println("接收到配对请求");
                    BluetoothDevice pairingDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (pairingDevice == null) {
                        System.out.println("未找到设备信息");
                        return;
                    }
                    try {
                        pairingDevice.getClass().getDeclaredMethod("setPin", byte[].class);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
