package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.rssi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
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
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.bluetooth.service.rssi.RssiConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.service.rssi.RssiService;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

/**
 * RSSI screen: pick a device (SPP or BLE), connect with TOTA, then Start reads the RSSI once a
 * second after each reply through RssiService until Stop; each decoded reply is shown (RssiService also writes it
 * to the RssiLog files) and the raw replies go to the log.
 */
public class RssiActivity extends BaseActivity<RssiActivity, BasePresenter<RssiActivity>> implements BesServiceListener, View.OnClickListener {

    /** pause between a reply and the next read */
    static final long READ_INTERVAL_MS = 1000;

    private static RssiActivity instance;
    private Button pick_device, pick_device_ble, connect_device, rssi_start, rssi_stop;
    private TextView device_name, rssi_value;
    private HmDevice mHmDevice;
    private BesServiceConfig mServiceConfig;
    private RssiService rssiService;
    private boolean reading;
    private final Handler readHandler = new Handler(Looper.getMainLooper());
    private final Runnable readNext = new Runnable() {
        @Override
        public void run() {
            if (reading && rssiService != null) rssiService.RssiReadStart(instance);
        }
    };

    @Override
    protected BasePresenter<RssiActivity> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void initBeforeSetContent() {
        mServiceConfig = new BesServiceConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rssi;
    }

    @Override
    protected void bindView() {
        pick_device = findViewById(R.id.pick_device);
        pick_device_ble = findViewById(R.id.pick_device_ble);
        connect_device = findViewById(R.id.connect_device);
        device_name = findViewById(R.id.device_name);
        rssi_start = findViewById(R.id.rssi_start);
        rssi_stop = findViewById(R.id.rssi_stop);
        rssi_value = findViewById(R.id.rssi_value);
        logV = findViewById(R.id.logV);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.toolscreens_rssi_title));
        pick_device.setOnClickListener(instance);
        pick_device_ble.setOnClickListener(instance);
        connect_device.setOnClickListener(instance);
        rssi_start.setOnClickListener(instance);
        rssi_stop.setOnClickListener(instance);
        logV.setMovementMethod(ScrollingMovementMethod.getInstance());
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
        reading = false;
        readHandler.removeCallbacks(readNext);
        if (rssiService != null) rssiService.disconnected();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 736 && resultCode == Activity.RESULT_OK) {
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
                pickDevice(992);
                break;
            case R.id.pick_device_ble:
                mServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_BLE);
                mServiceConfig.setServiceUUID(BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID);
                mServiceConfig.setCharacteristicsUUID(BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID);
                mServiceConfig.setDescriptorUUID(BesSdkConstants.BES_TOTA_DESCRIPTOR_OTA_UUID);
                pickDevice(993);
                break;
            case R.id.connect_device:
                if (mHmDevice == null) {
                    ActivityUtils.showToast(R.string.toolscreens_select_device);
                    return;
                }
                // the RSSI read is a TOTA command
                mServiceConfig.setTotaConnect(true);
                mServiceConfig.setUseTotaV2((boolean) SPHelper.getPreference(instance, BesSdkConstants.BES_TOTA_USE_TOTAV2, true));
                if (rssiService != null) rssiService.disconnected();
                rssiService = new RssiService(mServiceConfig, instance, instance);
                break;
            case R.id.rssi_start:
                if (rssiService == null) {
                    ActivityUtils.showToast(R.string.toolscreens_select_device);
                    return;
                }
                reading = true;
                rssiService.RssiReadStart(instance);
                break;
            case R.id.rssi_stop:
                reading = false;
                readHandler.removeCallbacks(readNext);
                break;
        }
    }

    private void pickDevice(int scan) {
        Intent intent = new Intent();
        intent.putExtra("BES_SCAN", scan);
        ActivityUtils.gotoActForResult(intent, 736, instance, ScanActivity.class);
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
        runOnUiThread(() -> {
            reading = false;
            readHandler.removeCallbacks(readNext);
            if (code == BesSdkConstants.MSG_TIME_OUT) {
                addlog(getString(R.string.toolscreens_timeout));
            } else if (code == BesSdkConstants.BES_TOTA_ERROR) {
                addlog(getString(R.string.toolscreens_tota_failed));
            } else {
                addlog("error " + code);
            }
        });
    }

    @Override
    public void onStateChangedMessage(int code, String msg, HmDevice hmDevice) {
        runOnUiThread(() -> {
            if (code == RssiConstants.RSSI_START) {
                rssi_value.setText(msg.replace(";", "\n"));
            } else if (code == BesSdkConstants.BES_RECEIVE_DATA) {
                // every reply, decoded or not, is logged under 772: then the next read follows
                addlog(msg.trim());
                if (reading) readHandler.postDelayed(readNext, READ_INTERVAL_MS);
            } else if (code == BesSdkConstants.BES_CONNECT_ERROR) {
                reading = false;
                device_name.setTextColor(Color.RED);
                addlog(getString(R.string.toolscreens_connect_failed));
            }
        });
    }

    @Override
    public void onSuccessMessage(int code, HmDevice hmDevice) {
    }
}
