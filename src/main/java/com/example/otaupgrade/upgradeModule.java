/*
 * Exposes classic Bluetooth scanning, bonding, connecting and sending, plus a file picker, to
 * uni-app JavaScript. startScan checks location permissions and BLE support, adopts a bonded
 * device that is already connected, then registers bluetoothReceiver and starts discovery. The
 * receiver turns found devices into "devideList" events and bond or link changes into
 * "connectChange" events (connectState 1 bonding, 2 bonded or connected, 3 unbonded, 4
 * disconnected). connect(options) looks an address up among discovered devices, and sendData
 * writes through a send thread built on the connect thread's socket. startScan must run first,
 * since it sets mBluetoothAdapter and fills devideList.
 */
package com.example.otaupgrade;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class upgradeModule extends UniModule {
    /**
     * Assigned only in ensureBLEExists, so startDeviceScan and connect(device) depend on startScan
     * having run.
     */
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * Holds the devices discovered in the current scan without duplicates; startDeviceScan swaps
     * in an empty list, and connect(options) searches it by address.
     */
    List<BluetoothDevice> devideList = new ArrayList<BluetoothDevice>();
    /**
     * Remembers the device connect(device) asked to bond, so the BOND_BONDED branch connects only
     * that one; it is cleared on BOND_NONE and on ACL disconnect.
     */
    private BluetoothDevice bluetoothDevice;
    private ConnectedThread mConnectThread;
    private sendDataThread sendDataThread;
    /**
     * Main-looper handler handed to each send thread this module creates.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final int REQUEST_SELECT_FILE = 1; // 0 is the Bluetooth enable request
    /**
     * Kept between selectFile and onActivityResult and cleared after one invoke, so each pick
     * answers at most once.
     */
    private UniJSCallback selectFileCallback;
    /**
     * Stops bluetoothReceiver from being registered again when startScan is called repeatedly.
     */
    private boolean receiverRegistered = false;

    /**
     * Asks the user to turn Bluetooth on only when an adapter exists and is off. It uses request
     * code 0, which onActivityResult ignores, so the JavaScript side has to call startScan again
     * once Bluetooth is on.
     */
    public void enableBluetooth(){
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                Activity activity = (Activity) mUniSDKInstance.getContext();
                activity.startActivityForResult(enableBtIntent, 0);
            }
        }
    }

    private void startDeviceScan() {
        // Stops any running discovery so the startDiscovery call below begins a fresh pass.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        Context context = mUniSDKInstance.getContext();
        // The filter lists every action that bluetoothReceiver switches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // On API 33 and later the receiver needs an explicit export flag; RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering these actions to it. It is registered once.
        if (!receiverRegistered) {
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(bluetoothReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
            }else {
                context.registerReceiver(bluetoothReceiver,filter);
            }
            receiverRegistered = true;
        }
        int scanMode = mBluetoothAdapter.getScanMode();
        System.out.println("蓝牙扫描模式："+scanMode);
        // 清空已发现的设备列表
        devideList=new ArrayList();
        // Results arrive asynchronously as ACTION_FOUND broadcasts handled in bluetoothReceiver.
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * Takes one of two paths. An unbonded device is stored and bonding is requested, and the
     * method returns; the receiver's BOND_BONDED branch later calls back in with the same device,
     * which now passes this check. A bonded device gets a fresh ConnectedThread.
     */
    public void connect(BluetoothDevice device){
        // Discovery is cancelled before both bonding and connecting.
        if (mBluetoothAdapter.isDiscovering()){
            mBluetoothAdapter.cancelDiscovery();
        }
        if (device.getBondState()==BluetoothDevice.BOND_NONE){
            bluetoothDevice = device;
            device.createBond();
            return;
        }
        if (device == null) return;
        // Previous connect and send threads are cancelled first, so only one pair is live at a
        // time.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (sendDataThread !=null){
            sendDataThread.cancel();
            sendDataThread = null;
        }
        mConnectThread = new ConnectedThread(device) {
            @Override
            public void run() {
                super.run();
                // The send thread is built from the connect thread's socket once it is connected.
                if (getMmSocket() != null && getMmSocket().isConnected()) {
                    sendDataThread = new sendDataThread(getMmSocket(), mHandler);
                    sendDataThread.start();
                }
            }
        };
        mConnectThread.start();
    }
    /**
     * 确定设备是否具有BLE功能（低功耗蓝牙）
     */
    public Boolean ensureBLEExists(Context context) {
        //确定设备是否具有BLE功能（低功耗蓝牙）
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        //获取蓝牙适配器并检查是否支持蓝牙
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Returns true whenever the BLE feature exists, even if no BluetoothManager was found; in
        // that case mBluetoothAdapter keeps its earlier value.
        if (bluetoothManager != null) {
            //获取蓝牙适配器实例，调用者必须详细检查是否返回null，如果返回值不为null，表示蓝牙可以使用。
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        return true;
    }



    /**
     * If either location permission is missing, it requests both with code 200 and returns without
     * scanning or invoking the callback, so the call must be repeated after the grant. If
     * Bluetooth is off, it only asks to enable it. Otherwise the callback gets a fixed "info"
     * payload once discovery has started, and devices arrive later as events.
     */
    @JSMethod(uiThread = false)
    public void startScan(JSONObject options, UniJSCallback callback) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Activity activity = (Activity) mUniSDKInstance.getContext();

        // 检查权限
        if (activity.checkSelfPermission(   Manifest.permission.ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(   Manifest.permission.ACCESS_FINE_LOCATION) !=PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }else {
            // 已获得权限，可以进行蓝牙设备扫描等操作
            System.out.println("蓝牙设备状态:   "+ensureBLEExists(activity));
            if (ensureBLEExists(activity)){
                if (mBluetoothAdapter.isEnabled()){
                    // Bonded devices come from the default adapter, looked up separately from
                    // mBluetoothAdapter.
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (defaultAdapter != null) {
                        //为true时，证明已连接设备
                        Boolean state = false;
                        //获取配对过的设备
                        Set<BluetoothDevice> devices = defaultAdapter.getBondedDevices();
                        for (BluetoothDevice bluetoothDevice: devices){
                            //通过反射获取设备的连接状态
                            state = (Boolean) bluetoothDevice.getClass().getMethod("isConnected").invoke(bluetoothDevice);
                            //当其中有一个设备的连接状态为true就保存，同时关闭循环
                            if (state){
                                System.out.println("蓝牙设备已连接");
                                //保存连接的设备
                                this.bluetoothDevice = bluetoothDevice;
                                //启动连接线程
                                mConnectThread = new ConnectedThread(bluetoothDevice);
                                // This plain ConnectedThread has no send-thread hook, so sendData
                                // creates the send thread lazily for this connection.
                                mConnectThread.start();
                                // Sends the same connectState 2 payload as a completed bond, so
                                // the JavaScript side can treat both alike.
                                Map<String, Object> map = new HashMap<>();
                                map.put("connectState",2);
                                map.put("devideAddress",bluetoothDevice.getAddress());
                                map.put("devideName",bluetoothDevice.getName());
                                mUniSDKInstance.fireGlobalEventCallback("connectChange", map);
                                // Only the first connected bonded device found is adopted.
                                break;
                            }
                        }
                    }
                    // Discovery starts whether or not a connected device was adopted.
                    startDeviceScan();
                    JSONObject json = new JSONObject();
                    json.put("info", "数据测试");
                    callback.invoke(json);
                }else{
                    //开启蓝牙
                    enableBluetooth();
                }
            }

        }

    }

    /**
     * Registered by startDeviceScan without a handler, so onReceive runs on the main thread. Each
     * broadcast gets a fresh map for its event payload.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Map<String, Object> map = new HashMap<>();
            switch (action){
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,-1);
                    // Intermediate states such as turning on or off are ignored and only logged.
                    switch (bluetoothState){
                        case BluetoothAdapter.STATE_ON:
                            System.out.println("蓝牙开启");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            System.out.println("蓝牙关闭");
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    // A missing bond-state extra is treated as BOND_NONE.
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,BluetoothDevice.BOND_NONE);
                    BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    switch (bondState){
                        case BluetoothDevice.BOND_NONE:
                            System.out.println("Device:"+bondDevice.getName()+" 未配对");
                            // The unbonded event carries only the state code, with no address or
                            // name.
                            map.put("connectState",3);
                            mUniSDKInstance.fireGlobalEventCallback("connectChange", map);
                            //将断开的蓝牙设备重置
                            bluetoothDevice = null;
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            System.out.println("Device:"+bondDevice.getName()+" 配对中...");
                            map.put("connectState",1);
                            mUniSDKInstance.fireGlobalEventCallback("connectChange", map);
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            System.out.println("Device:"+bondDevice.getName()+" 配对成功");
                            //返回蓝牙连接状态
                            map.put("connectState",2);
                            map.put("devideAddress",bondDevice.getAddress());
                            map.put("devideName",bondDevice.getName());
                            mUniSDKInstance.fireGlobalEventCallback("connectChange", map);
                            // Only the device that connect() asked to bond is connected.
                            if (!bondDevice.equals(bluetoothDevice)) break;
                            //保存蓝牙设备
                            bluetoothDevice = bondDevice;
                            //申请连接蓝牙
                            connect(bondDevice);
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
                    // 蓝牙设备被找到
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String devideName = device.getName();
                    String devideAddress = device.getAddress();
                    intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                    System.out.println("设备信息--------   设备名称："+devideName + "         设备地址："+ devideAddress+"    设备绑定状态："+device.getBondState());
                    JSONObject json = new JSONObject();
                    json.put("devideName",devideName);
                    json.put("devideAddress",devideAddress);
                    json.put("devideBondState",device.getBondState());
                    // Repeated ACTION_FOUND broadcasts for the same device do not grow the list,
                    // but each one still fires a "devideList" event.
                    if (!devideList.contains(device)){
                        devideList.add(device);
                    }
                    // The list is non-empty here because the device was either just added or
                    // already present.
                    System.out.println("设备信息："+devideList.get(0));
                    map.put("data",json);
                    mUniSDKInstance.fireGlobalEventCallback("devideList", map);
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    System.out.println("未调用配对设备");
                    break;
                // Clears only the stored device; the connect and send threads are left as they
                // are.
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    System.out.println("设备断开连接");
                    //将断开的蓝牙设备重置
                    bluetoothDevice = null;
                    map.put("connectState",4);
                    mUniSDKInstance.fireGlobalEventCallback("connectChange", map);
                    break;
                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    System.out.println("接收到配对请求");
                    BluetoothDevice blueDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Reflection failures here are only printed, and the broadcast is otherwise
                    // ignored.
                    try {
                        blueDevice.getClass().getDeclaredMethod("setPin", byte[].class);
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
     * Compares "address" exactly against each discovered device and connects the first match. With
     * no match, or before any scan, nothing happens, and the callback is never invoked on any
     * path.
     */
    @UniJSMethod(uiThread = false)
    public void connect(JSONObject options, UniJSCallback callback) {
        String devideAddress = options.getString("address");
        System.out.println("蓝牙设备地址："+devideAddress);
        for (int i = 0; i < devideList.size(); i++) {
            BluetoothDevice bluetoothDevice = devideList.get(i);
            if (bluetoothDevice.getAddress().equals(devideAddress)){
                System.out.println("连接的蓝牙设备："+bluetoothDevice.getName());
                connect(bluetoothDevice);
                break;
            }
        }
    }

    /**
     * Requires a connect thread that holds a socket. The existing send thread is reused; otherwise
     * one is built on that socket and started before the first write. The payload is encoded with
     * String.getBytes(), the platform default charset, which is UTF-8 on Android.
     */
    @UniJSMethod(uiThread = false)
    public void sendData(JSONObject options, UniJSCallback callback) {
        //发送数据
        String data = options.getString("data");
        // Nothing is sent before connect or startScan has made a socket.
        if (mConnectThread == null || mConnectThread.getMmSocket() == null) return;
        mConnectThread.getMmSocket();
        if (sendDataThread != null){
            sendDataThread.write(data.getBytes());
        }else {
//            创建数据输出流对象
            sendDataThread = new sendDataThread(mConnectThread.getMmSocket(), mHandler);
            sendDataThread.start();
            sendDataThread.write(data.getBytes());
        }
    }

    /**
     * Opens the system file picker; onActivityResult answers the callback with the picked file's
     * uri under "data" (none when nothing was picked).
     */
    @JSMethod(uiThread = false)
    public void selectFile(JSONObject options, UniJSCallback callback) {
        // A second call before a result arrives replaces the stored callback, so only the latest
        // caller is answered.
        selectFileCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request code is handled; the Bluetooth enable request (code 0) and any
        // result arriving with no pending callback fall through untouched.
        if (requestCode == REQUEST_SELECT_FILE && selectFileCallback != null) {
            JSONObject json = new JSONObject();
            json.put("info", "选择文件");
            // For a cancelled picker the answer is just {"info": ...}. A successful pick adds the
            // uri string under "data".
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                json.put("data", data.getData().toString());
            }
            selectFileCallback.invoke(json);
            selectFileCallback = null;
        }
    }
}
