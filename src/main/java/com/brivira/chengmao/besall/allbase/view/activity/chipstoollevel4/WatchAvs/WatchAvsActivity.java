package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.WatchAvs;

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
import com.brivira.chengmao.besall.allbase.bluetooth.service.watchavs.WatchAvsConstants;
import com.brivira.chengmao.besall.allbase.common.manager.AlexaHttpManager;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

/**
 * Watch AVS screen: pick and connect the watch (TOTA); from then on WatchAvsService answers the
 * watch's START_SPEECH / STOP_SPEECH and sends its speech to the voice service, whose state is
 * shown here. Start / Stop recording sends the phone's microphone to the voice service instead.
 */
public class WatchAvsActivity extends BaseActivity<IWatchAvsActivity, WatchAvsPresenter> implements IWatchAvsActivity,
        BesServiceListener, View.OnClickListener, IWatchAvsPresenter.recordStateListener, AlexaHttpManager.AlexaHttpListener {

    private static WatchAvsActivity instance;
    private Button pick_device, pick_device_ble, connect_device, record_start, record_stop;
    private TextView device_name, avs_state, avs_product;
    private HmDevice mHmDevice;
    private BesServiceConfig mServiceConfig;
    private AlexaHttpManager alexaHttpManager;

    @Override
    protected WatchAvsPresenter createPresenter() {
        return new WatchAvsPresenter();
    }

    @Override
    protected void initBeforeSetContent() {
        mServiceConfig = new BesServiceConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_watchavs;
    }

    @Override
    protected void bindView() {
        pick_device = findViewById(R.id.pick_device);
        pick_device_ble = findViewById(R.id.pick_device_ble);
        connect_device = findViewById(R.id.connect_device);
        device_name = findViewById(R.id.device_name);
        record_start = findViewById(R.id.record_start);
        record_stop = findViewById(R.id.record_stop);
        avs_state = findViewById(R.id.avs_state);
        avs_product = findViewById(R.id.avs_product);
        logV = findViewById(R.id.logV);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.toolscreens_watch_avs_title));
        pick_device.setOnClickListener(instance);
        pick_device_ble.setOnClickListener(instance);
        connect_device.setOnClickListener(instance);
        record_start.setOnClickListener(instance);
        record_stop.setOnClickListener(instance);
        logV.setMovementMethod(ScrollingMovementMethod.getInstance());
        alexaHttpManager = AlexaHttpManager.getHttpManager(instance, instance);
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
        mPresenter.disconnect();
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
                mPresenter.pickDecice(instance, 992);
                break;
            case R.id.pick_device_ble:
                mServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_BLE);
                mServiceConfig.setServiceUUID(BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID);
                mServiceConfig.setCharacteristicsUUID(BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID);
                mServiceConfig.setDescriptorUUID(BesSdkConstants.BES_TOTA_DESCRIPTOR_OTA_UUID);
                mPresenter.pickDecice(instance, 993);
                break;
            case R.id.connect_device:
                if (mHmDevice == null) {
                    ActivityUtils.showToast(R.string.toolscreens_select_device);
                    return;
                }
                mServiceConfig.setTotaConnect(true);
                mServiceConfig.setUseTotaV2((boolean) SPHelper.getPreference(instance, BesSdkConstants.BES_TOTA_USE_TOTAV2, true));
                mPresenter.connectDevice(mServiceConfig, instance, instance);
                break;
            case R.id.record_start:
                mPresenter.startRecord(instance, instance, instance, alexaHttpManager);
                break;
            case R.id.record_stop:
                mPresenter.stopRecord(instance);
                break;
        }
    }

    private static String alexaStateName(int code) {
        switch (code) {
            case AlexaHttpManager.ALEXA_STATE_LISTENING:
                return "listening";
            case AlexaHttpManager.ALEXA_STATE_SPEECH_START:
                return "answering";
            case AlexaHttpManager.ALEXA_STATE_ERROR:
                return "voice service error";
            default:
                return "state " + code;
        }
    }

    /**
     * State of the phone's own request.
     */
    @Override
    public void onAlexaStateChange(int code) {
        runOnUiThread(() -> {
            avs_state.setText(alexaStateName(code));
            // the request is over: stop sending the microphone
            if (code != AlexaHttpManager.ALEXA_STATE_LISTENING) mPresenter.stopRecord(instance);
        });
    }

    @Override
    public void onRecordStateChanged(int state, String info) {
        runOnUiThread(() -> addlog(info));
    }

    @Override
    public void onTotaConnectState(boolean state, HmDevice hmDevice) {
        runOnUiThread(() -> {
            device_name.setTextColor(state ? getColor(R.color.green) : Color.RED);
            addlog(getString(state ? R.string.toolscreens_connected : R.string.toolscreens_tota_failed));
            if (state) avs_product.setText(mPresenter.getProductSid().toString());
        });
    }

    @Override
    public void onErrorMessage(int code, HmDevice hmDevice) {
        runOnUiThread(() -> addlog("error " + code));
    }

    @Override
    public void onStateChangedMessage(int code, String msg, HmDevice hmDevice) {
        runOnUiThread(() -> {
            if (code == WatchAvsConstants.WATCH_ALEXA_STATE_CHANGED) {
                avs_state.setText(alexaStateName(Integer.parseInt(msg)));
            } else if (code == BesSdkConstants.BES_CONNECT_ERROR) {
                device_name.setTextColor(Color.RED);
                addlog(getString(R.string.toolscreens_connect_failed));
            }
        });
    }

    @Override
    public void onSuccessMessage(int code, HmDevice hmDevice) {
    }
}
