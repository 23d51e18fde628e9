/*
 * Shows a pull-to-refresh list of devices for one protocol (BLE, SPP or USB), taken from the
 * launching intent, and hands the user's pick back to the caller under BES_SCAN_RESULT. The
 * protocol is read before the layout is set, the adapter and views are bound next, and initView
 * starts the first scan. For BLE and SPP, each scan first puts the devices already connected over
 * SPP and BLE at the top, then asks the presenter to scan; results come back through the
 * ScanListener callbacks into the adapter. In multiple mode, taps build a selection that the
 * toolbar menu returns.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.connect.BleConnector;
import com.brivira.chengmao.bes.bessdk.connect.SppConnector;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.scan.ScanManager;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.adapter.DeviceAdapter;
import com.brivira.chengmao.besall.allbase.common.manager.PermissionManager;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class ScanActivity extends BaseActivity<IScanActivity, ScanPresenter>
        implements IScanActivity, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ScanManager.ScanListener {


    private final String TAG = this.getClass().getSimpleName();
    /**
     * Set in setInstance and cleared in removeInstance; passed as the context to the presenter and
     * connectors, and the presenter casts it to both Activity and ScanListener.
     */
    private static ScanActivity instance = null;
    public DeviceProtocol deviceProtocol;
    private DeviceAdapter mAdapter;
    private boolean isMultipleDevices = false;
    private ListView mDevices;
    private Menu mMenu;
    private static final int MAX_SCAN_RETRIES = 3;
    private int mScanRetries = 0;

    SwipeRefreshLayout mSwipeRefresh;

    @Override
    protected ScanPresenter createPresenter() {
        return new ScanPresenter();
    }

    @Override
    protected void initBeforeSetContent() {
        // Multiple Devices
        isMultipleDevices = getIntent().getBooleanExtra(BluetoothConstants.Scan.BES_SCAN_IS_MULTIPLE_DEVICES, false);
        // BES_SCAN picks the protocol: SCAN_BLE, SCAN_SPP or SCAN_USB, and USB also forces single
        // selection. A missing or other value leaves deviceProtocol null, which startScan treats
        // as non-USB and for which the presenter's filter matches SPP.
        if (getIntent().getIntExtra(BluetoothConstants.Scan.BES_SCAN, 0) == BluetoothConstants.Scan.SCAN_BLE) {
            // BLE
            deviceProtocol = DeviceProtocol.PROTOCOL_BLE;
        } else if (getIntent().getIntExtra(BluetoothConstants.Scan.BES_SCAN, 0) == BluetoothConstants.Scan.SCAN_SPP) {
            // SPP
            deviceProtocol = DeviceProtocol.PROTOCOL_SPP;
        } else if (getIntent().getIntExtra(BluetoothConstants.Scan.BES_SCAN, 0) == BluetoothConstants.Scan.SCAN_USB) {
            // USB
            isMultipleDevices = false;
            deviceProtocol = DeviceProtocol.PROTOCOL_USB;
        }

    }

    @Override
    protected void bindView() {
        mAdapter = new DeviceAdapter(this, deviceProtocol);
        mDevices = findViewById(R.id.devices);
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        tv_title = findViewById(R.id.tv_title);

    }

    @Override
    protected void initView() {
        mAdapter.setIsMultipleDevices(isMultipleDevices);
        mDevices.setAdapter(mAdapter);
        mDevices.setOnItemClickListener(this);
        mSwipeRefresh.setOnRefreshListener(this);
        inittoolbar("");

        if (this.deviceProtocol == DeviceProtocol.PROTOCOL_BLE) {
            tv_title.setText(R.string.activity_bluetooth_scan);
        } else if (this.deviceProtocol == DeviceProtocol.PROTOCOL_SPP) {
            tv_title.setText(R.string.activity_classics_devices_scan);
        } else if (this.deviceProtocol == DeviceProtocol.PROTOCOL_USB) {
            tv_title.setText(R.string.activity_USB_scan);
        }

        // The first scan starts only once the adapter and listeners are in place, since results
        // land in mAdapter through onScanResult.
        startScan();


        // Below API 31, storage write permission is requested as well; the null listener means its
        // outcome is not acted on here.
        if (Build.VERSION.SDK_INT < 31) {
            PermissionManager.getInstance().requestPermissions(this, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_scan;
    }

    @Override
    protected void setInstance() {
        instance = this;
    }

    @Override
    protected void removeInstance() {
        instance = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopScanWithScanType does not use its context, so the scanner is stopped even if
        // instance has been cleared by then.
        stopScan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_select:
                // Acts only in multiple mode with at least one device picked; the selected list is
                // cast to Serializable so it fits in the intent.
                if (mAdapter.getSelectedDevices().size() > 0 && isMultipleDevices) {
                    stopScan();
                    Intent intent = new Intent();
                    intent.putExtra(BluetoothConstants.Scan.BES_SCAN_RESULT, (Serializable) mAdapter.getSelectedDevices());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case android.R.id.home:
                Log.i(TAG, "onOptionsItemSelected: -------------");
                stopScan();
                // Toolbar back always stops the scan and finishes; for BLE and SPP in multiple
                // mode it also returns any current selection, and otherwise no result is set here.
                if (deviceProtocol != DeviceProtocol.PROTOCOL_USB) {

                    if (mAdapter.getSelectedDevices().size() > 0 && isMultipleDevices) {
                        Intent intent = new Intent();
                        intent.putExtra(BluetoothConstants.Scan.BES_SCAN_RESULT, (Serializable) mAdapter.getSelectedDevices());
                        setResult(Activity.RESULT_OK, intent);
                    }

                }
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // mMenu is kept only in multiple mode, which is also the only mode in which onItemClick
        // and onRefresh use it.
        if (isMultipleDevices) {
            getMenuInflater().inflate(R.menu.menu_select_bes, menu);
            mMenu = menu;
        }
        return true;  // 返回false menu将不会显示
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // USB returns the tapped device at once; initBeforeSetContent has already forced single
        // mode for USB.
        if (deviceProtocol == DeviceProtocol.PROTOCOL_USB) {
            Intent intent = new Intent();
            intent.putExtra(BluetoothConstants.Scan.BES_SCAN_RESULT, mAdapter.getItem(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        if (isMultipleDevices) {
            // The select icon shows whether anything is selected after this tap: ota_top_nor for
            // none, ota_top_sele otherwise.
            mAdapter.addSelectState(position);
            int size = mAdapter.getSelectedDevices().size();
            mMenu.findItem(R.id.menu_select).setIcon(size == 0 ? R.drawable.ota_top_nor : R.drawable.ota_top_sele);
        } else {
            mAdapter.addSelectState(position);
            Intent intent = new Intent();
            intent.putExtra(BluetoothConstants.Scan.BES_SCAN_RESULT, mAdapter.getItem(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        if (mAdapter != null) {
            mAdapter.clear();
            if (isMultipleDevices)
                mMenu.findItem(R.id.menu_select).setIcon(R.drawable.ota_top_nor);
        }
        // A refresh gets a full new set of MAX_SCAN_RETRIES restarts.
        mScanRetries = 0;
        startScan();
        // The spinner is hidden at once, not when results arrive.
        mSwipeRefresh.setRefreshing(false);
    }


    @Override
    public void onScanResult(HmDevice device) {
        addDevice(device, false);
    }

    /**
     * before=true inserts at the top through addBefore and is used for already connected devices;
     * scan results are appended with add.
     */
    private void addDevice(HmDevice device, boolean before) {
        if (before) {
            mAdapter.addBefore(device, device.getRssi());
        } else {
            mAdapter.add(device, device.getRssi());
        }
    }


    /**
     * Offline reports are ignored, so a device stays listed until a refresh or a new scan start
     * clears the list.
     */
    @Override
    public void onDeviceOffline(HmDevice device) {
    }

    /**
     * With MAX_SCAN_RETRIES at 3, the post-increment compares the old count: failures seen at
     * counts 0, 1 and 2 restart the scan, and the fourth failure stops retrying.
     */
    @Override
    public void onScanFailed(String error) {

        // A failure restarts the scan straight away, at most MAX_SCAN_RETRIES times until the
        // user pulls to refresh.
        if (mScanRetries++ < MAX_SCAN_RETRIES) startScan();
    }


    private void startScan() {
        // Every start, including retries after a failure, empties the list before refilling it.
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (deviceProtocol == DeviceProtocol.PROTOCOL_USB) {
            mPresenter.starScanWithScanType(instance, deviceProtocol);
            return;
        }

        // list the already connected devices at the top before scanning
        SppConnector connector = SppConnector.getsConnector(instance, null);

        ArrayList<HmDevice> sppConnectDevices = connector.getCurConnectDevices();
        for (int i = 0; i < sppConnectDevices.size(); i++) {
            HmDevice hmDevice = sppConnectDevices.get(i);
            // Connected devices are given an RSSI of 1000, well above real readings, which are
            // negative dBm.
            hmDevice.setRssi(1000);
            addDevice(hmDevice, true);
        }

        BleConnector bleConnector = BleConnector.getsConnector(instance, null, null);

        ArrayList<HmDevice> bleConnectDevices = bleConnector.getCurConnectDevices();
        for (int i = 0; i < bleConnectDevices.size(); i++) {
            HmDevice hmDevice = bleConnectDevices.get(i);
            hmDevice.setRssi(1000);
            addDevice(hmDevice, true);
        }

        // The presenter may ask for permissions first, so the scan can begin after this returns.
        mPresenter.starScanWithScanType(instance, deviceProtocol);
    }

    private void stopScan() {
        mPresenter.stopScanWithScanType(instance, deviceProtocol);
    }
}
