package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.bluetooth.BluetoothConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the tool screens that pick a device (SPP, or BLE with the TOTA UUIDs) in ScanActivity,
 * connect to it and show the link's state: it binds pick_device, pick_device_ble, connect_device,
 * device_name and logV (when the layout has one), keeps the picked device in mServiceConfig, and
 * shows the callbacks the screens share. A screen calls super in bindView, initView and onClick
 * for its own views, and makes its service in connect().
 */
public abstract class DeviceToolActivity<V, P extends BasePresenter<V>> extends BaseActivity<V, P> implements BesServiceListener, View.OnClickListener {

    protected Button pick_device, pick_device_ble, connect_device;
    protected TextView device_name;
    protected HmDevice mHmDevice;
    protected BesServiceConfig mServiceConfig;

    /**
     * Makes the screen's service for mServiceConfig; called by Connect once a device is picked.
     */
    protected abstract void connect();

    /**
     * Whether the link is a TOTA one (then TOTA v2 follows the BES_TOTA_USE_TOTAV2 setting).
     */
    protected boolean totaConnect() {
        return true;
    }

    /**
     * Opens ScanActivity for the scan type (992 SPP, 993 BLE); the pick comes back as request 736.
     */
    protected void pickDevice(int scan) {
        Intent intent = new Intent();
        intent.putExtra("BES_SCAN", scan);
        ActivityUtils.gotoActForResult(intent, BluetoothConstants.Scan.REQUEST_CODE_SCAN, this, ScanActivity.class);
    }

    @Override
    protected void initBeforeSetContent() {
        mServiceConfig = new BesServiceConfig();
    }

    @Override
    protected void bindView() {
        pick_device = findViewById(R.id.pick_device);
        pick_device_ble = findViewById(R.id.pick_device_ble);
        connect_device = findViewById(R.id.connect_device);
        device_name = findViewById(R.id.device_name);
        logV = findViewById(R.id.logV);
    }

    @Override
    protected void initView() {
        pick_device.setOnClickListener(this);
        pick_device_ble.setOnClickListener(this);
        connect_device.setOnClickListener(this);
        if (logV != null) logV.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void setInstance() {
    }

    @Override
    protected void removeInstance() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BluetoothConstants.Scan.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            mHmDevice = (HmDevice) data.getSerializableExtra("BES_SCAN_RESULT");
            mServiceConfig.setDevice(mHmDevice);
            device_name.setText(mHmDevice.getDeviceName() + "  " + mHmDevice.getAddress(mServiceConfig.getDeviceProtocol()));
            device_name.setTextColor(Color.DKGRAY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_device:
                mServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_SPP);
                mServiceConfig.setServiceUUID(BesSdkConstants.BES_SPP_CONNECT);
                pickDevice(BluetoothConstants.Scan.SCAN_SPP);
                break;
            case R.id.pick_device_ble:
                mServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_BLE);
                mServiceConfig.setServiceUUID(BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID);
                mServiceConfig.setCharacteristicsUUID(BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID);
                mServiceConfig.setDescriptorUUID(BesSdkConstants.BES_TOTA_DESCRIPTOR_OTA_UUID);
                pickDevice(BluetoothConstants.Scan.SCAN_BLE);
                break;
            case R.id.connect_device:
                if (mHmDevice == null) {
                    ActivityUtils.showToast(R.string.toolscreens_select_device);
                    return;
                }
                mServiceConfig.setTotaConnect(totaConnect());
                if (totaConnect()) {
                    mServiceConfig.setUseTotaV2((boolean) SPHelper.getPreference(this, BesSdkConstants.BES_TOTA_USE_TOTAV2, true));
                }
                connect();
                break;
        }
    }

    /**
     * The whole file, or null (with a toast saying why) when it cannot be read.
     */
    protected byte[] readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            ActivityUtils.showToast(e.getMessage());
            return null;
        }
    }

    /**
     * Logs a device error: time-out, TOTA failure, or the code.
     */
    protected void logError(int code) {
        if (code == BesSdkConstants.MSG_TIME_OUT) {
            addlog(getString(R.string.toolscreens_timeout));
        } else if (code == BesSdkConstants.BES_TOTA_ERROR) {
            addlog(getString(R.string.toolscreens_tota_failed));
        } else {
            addlog("error " + code);
        }
    }

    /**
     * The link broke or could not be made: the device name turns red and the log says so.
     */
    protected void showConnectFailed() {
        device_name.setTextColor(Color.RED);
        addlog(getString(R.string.toolscreens_connect_failed));
    }

    @Override
    public void onTotaConnectState(boolean state, HmDevice hmDevice) {
        runOnUiThread(() -> {
            device_name.setTextColor(state ? getColor(R.color.green) : Color.RED);
            addlog(getString(state ? R.string.toolscreens_connected : R.string.toolscreens_tota_failed));
        });
    }

    @Override
    public void onErrorMessage(int code, HmDevice hmDevice) {
        runOnUiThread(() -> logError(code));
    }

    @Override
    public void onStateChangedMessage(int code, String msg, HmDevice hmDevice) {
        runOnUiThread(() -> {
            if (code == BesSdkConstants.BES_CONNECT_ERROR) showConnectFailed();
        });
    }

    @Override
    public void onSuccessMessage(int code, HmDevice hmDevice) {
    }
}
