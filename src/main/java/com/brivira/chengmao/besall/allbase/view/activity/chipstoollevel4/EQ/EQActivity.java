package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.EQ;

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
import com.brivira.chengmao.besall.allbase.bluetooth.service.EQ.EQConstants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * EQ screen: pick and connect a device (TOTA), fill in mode, type, bass, treble and the filters
 * (one a line: type,gain,freq,q) or import them from an EQData file, and Set sends them through
 * EQPresenter.eqSet. An EQ file holds the same: lines mode=, type=, bass=, treble= and filter
 * lines.
 */
public class EQActivity extends BaseActivity<IEQActivity, EQPresenter> implements IEQActivity, BesServiceListener, View.OnClickListener {

    private static EQActivity instance;
    private Button pick_device, pick_device_ble, connect_device, eq_import, eq_set;
    private TextView device_name;
    private EditText eq_mode, eq_type, eq_bass, eq_treble, eq_filters;
    private HmDevice mHmDevice;
    private BesServiceConfig mServiceConfig;

    @Override
    protected EQPresenter createPresenter() {
        return new EQPresenter();
    }

    @Override
    protected void initBeforeSetContent() {
        mServiceConfig = new BesServiceConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_eq;
    }

    @Override
    protected void bindView() {
        pick_device = findViewById(R.id.pick_device);
        pick_device_ble = findViewById(R.id.pick_device_ble);
        connect_device = findViewById(R.id.connect_device);
        device_name = findViewById(R.id.device_name);
        eq_mode = findViewById(R.id.eq_mode);
        eq_type = findViewById(R.id.eq_type);
        eq_bass = findViewById(R.id.eq_bass);
        eq_treble = findViewById(R.id.eq_treble);
        eq_filters = findViewById(R.id.eq_filters);
        eq_import = findViewById(R.id.eq_import);
        eq_set = findViewById(R.id.eq_set);
        logV = findViewById(R.id.logV);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.toolscreens_eq_title));
        pick_device.setOnClickListener(instance);
        pick_device_ble.setOnClickListener(instance);
        connect_device.setOnClickListener(instance);
        eq_import.setOnClickListener(instance);
        eq_set.setOnClickListener(instance);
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
        } else if (requestCode == 1281 && resultCode == 1282) {
            importFile(data.getStringExtra("getFilePath"));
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
            case R.id.eq_import:
                mPresenter.importfile(instance);
                break;
            case R.id.eq_set:
                sendEq();
                break;
        }
    }

    private void sendEq() {
        ArrayList<EQListBeans> filters = new ArrayList<>();
        try {
            int mode = Integer.parseInt(textOf(eq_mode, "0"));
            float bass = Float.parseFloat(textOf(eq_bass, "0"));
            float treble = Float.parseFloat(textOf(eq_treble, "0"));
            for (String line : eq_filters.getText().toString().split("\n")) {
                if (line.trim().length() == 0) continue;
                String[] fields = line.split(",", -1);
                if (fields.length != 4) throw new NumberFormatException(line);
                EQListBeans bean = new EQListBeans();
                bean.setChecked(true);
                bean.setEnableFilterType(Integer.parseInt(fields[0].trim()));
                bean.setGain(checkNumber(fields[1]));
                bean.setFreq(checkNumber(fields[2]));
                bean.setQ(checkNumber(fields[3]));
                filters.add(bean);
            }
            mPresenter.eqSet(mode, eq_type.getText().toString().trim(), bass, treble, filters);
        } catch (NumberFormatException e) {
            ActivityUtils.showToast(R.string.toolscreens_invalid_input);
        }
    }

    private static String textOf(EditText editText, String empty) {
        String text = editText.getText().toString().trim();
        return text.length() == 0 ? empty : text;
    }

    /**
     * The value as typed ("" allowed); throws NumberFormatException when it is not a number.
     */
    private static String checkNumber(String value) {
        String text = value.trim();
        if (text.length() > 0) Float.parseFloat(text);
        return text;
    }

    private void importFile(String path) {
        String content;
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) out.write(buffer, 0, n);
            content = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ActivityUtils.showToast(e.getMessage());
            return;
        }
        StringBuilder filters = new StringBuilder();
        for (String line : content.split("\n")) {
            String text = line.trim();
            int equals = text.indexOf('=');
            String value = equals < 0 ? "" : text.substring(equals + 1).trim();
            if (text.startsWith("mode=")) eq_mode.setText(value);
            else if (text.startsWith("type=")) eq_type.setText(value);
            else if (text.startsWith("bass=")) eq_bass.setText(value);
            else if (text.startsWith("treble=")) eq_treble.setText(value);
            else if (text.length() > 0) filters.append(text).append('\n');
        }
        eq_filters.setText(filters.toString().trim());
        addlog("imported " + path);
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
            if (code == EQConstants.EQ_SET_FAIL) {
                addlog(getString(R.string.toolscreens_eq_failed));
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
            if (code == BesSdkConstants.BES_CONNECT_ERROR) {
                device_name.setTextColor(Color.RED);
                addlog(getString(R.string.toolscreens_connect_failed));
            }
        });
    }

    @Override
    public void onSuccessMessage(int code, HmDevice hmDevice) {
        runOnUiThread(() -> {
            if (code == EQConstants.EQ_SET_SUCCESS) addlog(getString(R.string.toolscreens_eq_done));
        });
    }
}
