/*
 * Turns the platform's two scan mechanisms into ScanListener calls. An LE ScanCallback and a
 * registered receiver for classic discovery broadcasts each build an HmDevice with name, address,
 * protocol and RSSI. LE results and every failure are posted to the main thread. deliver drops
 * results once stopScan has cleared mListener. startScan replaces any running LE scan, and it
 * reuses a classic receiver that is already registered. stopScan ends both scans.
 */
package com.brivira.chengmao.bes.bessdk.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.scan.ScanManager;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import java.util.Collection;

/**
 * Scans with BLE (LE scanner) and/or classic discovery, as the filter contains PROTOCOL_BLE or
 * PROTOCOL_SPP. Classic discovery restarts whenever it finishes, until stopScan. Results reach the
 * listener on the main thread.
 */
public class BesScanManager implements ScanManager {

    private static final String TAG = "BesScanManager";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by startScan and cleared by stopScan; results already posted check it when they run, so
     * those arriving after stop are dropped.
     */
    private ScanListener mListener;
    /**
     * Non-null only while an LE scan is running.
     */
    private ScanCallback mLeCallback;
    /**
     * Non-null only while registered; the discovery-finished branch uses this to decide whether to
     * restart.
     */
    private BroadcastReceiver mClassicReceiver;

    public BesScanManager(Context context) {
        // The application context keeps the receiver and scanner from being tied to an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void startScan(Collection<DeviceProtocol> protocols, ScanListener listener, ScanSettings settings) {
        // Replaced even if the start fails below.
        mListener = listener;
        BluetoothAdapter adapter = BtHeleper.getBluetoothAdapter(mContext);
        if (adapter == null || !adapter.isEnabled()) {
            // Posted rather than called directly, so the listener hears failures on the main
            // thread like results.
            post(() -> listener.onScanFailed("bluetooth is off"));
            return;
        }
        try {
            if (protocols.contains(DeviceProtocol.PROTOCOL_BLE)) {
                startLeScan(adapter, settings);
            }
            if (protocols.contains(DeviceProtocol.PROTOCOL_SPP)) {
                startClassicScan(adapter);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "startScan: " + e);
            post(() -> listener.onScanFailed(e.getMessage()));
        }
    }

    private void startLeScan(BluetoothAdapter adapter, ScanSettings settings) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            post(() -> mListener.onScanFailed("no LE scanner"));
            return;
        }
        if (settings == null) {
            // With no settings given, the scan uses low latency.
            settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        }
        // Stops an earlier LE scan first, so two callbacks never feed the listener at once.
        stopLeScan(adapter);
        mLeCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                ScanRecord record = result.getScanRecord();
                HmDevice hmDevice = new HmDevice();
                // The advertised name is preferred; otherwise the stack's cached name is used,
                // which may be null.
                String name = record != null && record.getDeviceName() != null ? record.getDeviceName() : device.getName();
                hmDevice.setDeviceName(name);
                // LE results fill the BLE address; classic results fill the MAC field instead.
                hmDevice.setBleAddress(device.getAddress());
                hmDevice.setPreferredProtocol(DeviceProtocol.PROTOCOL_BLE);
                hmDevice.setRssi(result.getRssi());
                // Scan callbacks arrive off the main thread, so the result is handed over.
                post(() -> deliver(hmDevice));
            }

            @Override
            public void onScanFailed(int errorCode) {
                post(() -> {
                    // Checked again because stopScan may have run before this post executes.
                    if (mListener != null) mListener.onScanFailed("BLE scan failed: " + errorCode);
                });
            }
        };
        // A null filter list reports every advertiser.
        scanner.startScan(null, settings, mLeCallback);
    }

    private void startClassicScan(BluetoothAdapter adapter) {
        // Registered once and reused by later startScan calls until stopScan.
        if (mClassicReceiver == null) {
            mClassicReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device == null) return;
                        HmDevice hmDevice = new HmDevice();
                        hmDevice.setDeviceName(intent.getStringExtra(BluetoothDevice.EXTRA_NAME) != null
                                ? intent.getStringExtra(BluetoothDevice.EXTRA_NAME) : device.getName());
                        hmDevice.setDeviceMAC(device.getAddress());
                        hmDevice.setPreferredProtocol(DeviceProtocol.PROTOCOL_SPP);
                        // Short.MIN_VALUE stands in when the broadcast carries no RSSI.
                        hmDevice.setRssi(intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
                        deliver(hmDevice);
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                        // keep discovering until stopScan
                        if (mClassicReceiver != null) adapter.startDiscovery();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mContext.registerReceiver(mClassicReceiver, filter);
        }
        // Starts discovery only if none is running; later rounds are restarted by the receiver.
        if (!adapter.isDiscovering()) adapter.startDiscovery();
    }

    private void deliver(HmDevice device) {
        if (mListener != null) mListener.onScanResult(device);
    }

    @Override
    public void stopScan(Collection<DeviceProtocol> protocols) {
        // Cleared first, so results still queued on the main thread are dropped.
        mListener = null;
        BluetoothAdapter adapter = BtHeleper.getBluetoothAdapter(mContext);
        // Both scans are stopped whatever protocols contains.
        if (adapter == null) return;
        try {
            stopLeScan(adapter);
            if (mClassicReceiver != null) {
                // Unregistered and nulled before cancelDiscovery, so the finish broadcast caused
                // by the cancel cannot restart discovery.
                mContext.unregisterReceiver(mClassicReceiver);
                mClassicReceiver = null;
                adapter.cancelDiscovery();
            }
        } catch (SecurityException | IllegalStateException e) {
            Log.e(TAG, "stopScan: " + e);
        }
    }

    private void stopLeScan(BluetoothAdapter adapter) {
        if (mLeCallback != null) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) scanner.stopScan(mLeCallback);
            // Cleared so the next startLeScan does not stop it again.
            mLeCallback = null;
        }
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
