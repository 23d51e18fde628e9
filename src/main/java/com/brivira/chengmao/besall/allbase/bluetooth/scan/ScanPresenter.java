/*
 * Starts and stops device scans for the scan screen. USB scans go straight to UsbConnector. BLE
 * and SPP scans first request location permissions (before Android 12) or Bluetooth runtime
 * permissions, and only then create a BesScanManager. The Context passed in must be the Activity
 * that also implements ScanManager.ScanListener, since it is cast to both. The scanner and its
 * protocol filter are kept in fields, so a later start replaces the running scanner and
 * stopScanWithScanType stops it with the last filter.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.brivira.chengmao.bes.bessdk.connect.UsbConnector;
import com.brivira.chengmao.bes.bessdk.scan.BesScanManager;
import com.brivira.chengmao.bes.sdk.scan.ScanManager;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.common.manager.PermissionManager;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

import java.util.Collection;
import java.util.Iterator;

public class ScanPresenter extends BasePresenter<IScanActivity> implements IScanPresenter {

    private final String TAG = this.getClass().getSimpleName();

    private ScanManager mScanner;
    /**
     * Below Android 12, counts onGranted callbacks across all starts and is never reset. A count
     * of 1 returns without scanning, and counts of 2 and above scan, so every grant after the
     * first starts a scan.
     */
    private int onGrantedCount = 0;
    /**
     * Protocol filter handed to the scanner. It is built on each start, and stop passes the last one.
     */
    private Collection mProtocolFilter;


    @Override
    public void starScanWithScanType(Context context, DeviceProtocol deviceProtocol) {
        // USB scans skip the permission request and never set mScanner.
        if (deviceProtocol == DeviceProtocol.PROTOCOL_USB) {
            // USB scanning
            UsbConnector.scanDevice(context, (ScanManager.ScanListener) context);
            return;
        }
        // Before Android 12, Bluetooth scanning needs location permission.
        String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Android 12 and above need the Bluetooth runtime permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permission = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
        }
        // The scan starts only in onGranted, so it can begin after this method returns, once the
        // user answers any prompt.
        PermissionManager.getInstance().requestPermissions((Activity) context, new PermissionManager.PermissionUtilListener() {
            @Override
            public void onGranted() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    onGrantedCount++;
                    if (onGrantedCount < 2) return;
                }
                // Every call, for example from a refresh or a scan failure, builds the filter for
                // its own protocol and replaces the running scanner below.
                // Minimal Collection used only as a protocol filter. contains is true for BLE when
                // this call was for BLE, and for SPP otherwise. size is always 1, iterator returns
                // null, and all other methods return fixed values.
                mProtocolFilter = new Collection() {
                    @Override
                    public int size() {
                        return 1;
                    }

                    @Override
                    public boolean isEmpty() {
                        return false;
                    }

                    @Override
                    public boolean contains(Object o) {
                        if (deviceProtocol == DeviceProtocol.PROTOCOL_BLE) {
                            if (o == DeviceProtocol.PROTOCOL_BLE)
                                return true;
                        } else if (o == DeviceProtocol.PROTOCOL_SPP)
                            return true;
                        return false;
                    }

                    @Override
                    public Iterator iterator() {
                        return null;
                    }

                    @Override
                    public Object[] toArray() {
                        return new Object[0];
                    }

                    @Override
                    public Object[] toArray(Object[] objects) {
                        return new Object[0];
                    }

                    @Override
                    public boolean add(Object o) {
                        return false;
                    }

                    @Override
                    public boolean remove(Object o) {
                        return false;
                    }

                    @Override
                    public boolean containsAll(Collection collection) {
                        return false;
                    }

                    @Override
                    public boolean addAll(Collection collection) {
                        return false;
                    }

                    @Override
                    public boolean removeAll(Collection collection) {
                        return false;
                    }

                    @Override
                    public boolean retainAll(Collection collection) {
                        return false;
                    }

                    @Override
                    public void clear() {

                    }
                };
                // A running scanner is stopped with the filter just built for this call, then
                // replaced by a new BesScanManager.
                if (mScanner != null) {
                    mScanner.stopScan(mProtocolFilter);
                    mScanner = null;
                }
                mScanner = new BesScanManager(context);
                // Results and failures go to the activity, cast to ScanListener; a failure there
                // can call back into this method to retry.
                mScanner.startScan(mProtocolFilter, (ScanManager.ScanListener) context, null);
            }

            // On an error or a denied permission, no scan starts and the screen is not told.
            @Override
            public void onError(String error) {
            }

            @Override
            public void onUngranted(String permission) {
            }

        }, permission);

    }


    /**
     * Does nothing until a BLE or SPP scan has started; it keeps mScanner, so the next start stops
     * it again before replacing it.
     */
    @Override
    public void stopScanWithScanType(Context context, DeviceProtocol protocol) {
        if (mScanner != null) {
            mScanner.stopScan(mProtocolFilter);
        }
    }
}
