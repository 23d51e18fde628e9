package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.audiodump;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import static com.brivira.chengmao.besall.allbase.bluetooth.service.audiodump.AudioDumpConstants.*;

/**
 * Audio dump screen: pick and connect a device (TOTA), set the insert point, Start and Stop a
 * dump (AudioDumpService saves the audio under AudioDump), Play the last dump (16 kHz mono PCM)
 * and Select file opens the list of saved dumps.
 */
public class AudioDumpActivity extends BaseActivity<IAudioDumpActivity, AudioDumpPresenter> implements IAudioDumpActivity, BesServiceListener, View.OnClickListener {

    /** PcmUtils type of a dump: mono */
    static final int PCM_TYPE_MONO = 0;

    private static AudioDumpActivity instance;
    private Button pick_device, pick_device_ble, connect_device, insert_set, dump_start, dump_stop, dump_play, dump_select;
    private TextView device_name, dump_file;
    private EditText insert_data;
    private HmDevice mHmDevice;
    private BesServiceConfig mServiceConfig;
    private String dumpName = "";
    private String lastDumpPath;

    @Override
    protected AudioDumpPresenter createPresenter() {
        return new AudioDumpPresenter();
    }

    @Override
    protected void initBeforeSetContent() {
        mServiceConfig = new BesServiceConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_audiodump;
    }

    @Override
    protected void bindView() {
        pick_device = findViewById(R.id.pick_device);
        pick_device_ble = findViewById(R.id.pick_device_ble);
        connect_device = findViewById(R.id.connect_device);
        device_name = findViewById(R.id.device_name);
        insert_data = findViewById(R.id.insert_data);
        insert_set = findViewById(R.id.insert_set);
        dump_start = findViewById(R.id.dump_start);
        dump_stop = findViewById(R.id.dump_stop);
        dump_play = findViewById(R.id.dump_play);
        dump_select = findViewById(R.id.dump_select);
        dump_file = findViewById(R.id.dump_file);
        logV = findViewById(R.id.logV);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.toolscreens_audio_dump_title));
        pick_device.setOnClickListener(instance);
        pick_device_ble.setOnClickListener(instance);
        connect_device.setOnClickListener(instance);
        insert_set.setOnClickListener(instance);
        dump_start.setOnClickListener(instance);
        dump_stop.setOnClickListener(instance);
        dump_play.setOnClickListener(instance);
        dump_select.setOnClickListener(instance);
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
        mPresenter.stopSpp();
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
                mPresenter.stopSpp();
                mPresenter.connectDevice(mServiceConfig, instance, instance);
                break;
            case R.id.insert_set:
                String text = insert_data.getText().toString().trim();
                if (!text.matches("[0-9]{1,3}") || Integer.parseInt(text) > 255) {
                    ActivityUtils.showToast(R.string.toolscreens_invalid_input);
                    return;
                }
                mPresenter.audioDumpSetInsertData((byte) Integer.parseInt(text));
                break;
            case R.id.dump_start:
                mPresenter.audioDumpStart();
                break;
            case R.id.dump_stop:
                mPresenter.audioDumpStop();
                break;
            case R.id.dump_play:
                if (lastDumpPath == null) {
                    ActivityUtils.showToast(R.string.toolscreens_no_dump);
                    return;
                }
                mPresenter.player(lastDumpPath, PCM_TYPE_MONO);
                break;
            case R.id.dump_select:
                mPresenter.selectfile(instance, 1281);
                break;
        }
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
            if (code == AUDIO_DUMP_FAIL) {
                addlog(getString(R.string.toolscreens_audio_dump_failed));
            } else if (code == BesSdkConstants.MSG_TIME_OUT) {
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
            switch (code) {
                case AUDIO_DUMP_INSERT_SET:
                    addlog("insert point " + msg);
                    break;
                case AUDIO_DUMP_STARTED:
                    dumpName = msg;
                    dump_file.setText(msg);
                    break;
                case AUDIO_DUMP_DATA:
                    dump_file.setText(dumpName + ": " + msg + " bytes");
                    break;
                case AUDIO_DUMP_STOPPED:
                    lastDumpPath = msg;
                    dump_file.setText(msg);
                    addlog("saved " + msg);
                    break;
                case BesSdkConstants.BES_CONNECT_ERROR:
                    device_name.setTextColor(Color.RED);
                    addlog(getString(R.string.toolscreens_connect_failed));
                    break;
            }
        });
    }

    @Override
    public void onSuccessMessage(int code, HmDevice hmDevice) {
    }
}
