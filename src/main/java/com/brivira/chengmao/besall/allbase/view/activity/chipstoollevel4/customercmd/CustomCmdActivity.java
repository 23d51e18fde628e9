package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customercmd;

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
import com.brivira.chengmao.besall.allbase.bluetooth.service.customcmd.CustomCmdConstants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Custom command screen: pick and connect a device (TOTA), type a command in hex with its code
 * length and Send it, or take one from a file: Import file (the log files) puts a file's text into
 * the command field, Select file (the CustomCmd folder) sends a file's bytes as they are. The
 * device's answers are shown as hex.
 */
public class CustomCmdActivity extends BaseActivity<ICustomCmdActivity, CustomCmdPresenter> implements ICustomCmdActivity, BesServiceListener, View.OnClickListener {

    private static CustomCmdActivity instance;
    private Button pick_device, pick_device_ble, connect_device, custom_send, custom_import, custom_select;
    private TextView device_name, custom_reply;
    private EditText custom_cmd, custom_code_length;
    private HmDevice mHmDevice;
    private BesServiceConfig mServiceConfig;
    /**
     * Both file pickers answer request 1281 with result 1282: this tells which one was opened.
     */
    private boolean importing;

    @Override
    protected CustomCmdPresenter createPresenter() {
        return new CustomCmdPresenter();
    }

    @Override
    protected void initBeforeSetContent() {
        mServiceConfig = new BesServiceConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_customcmd;
    }

    @Override
    protected void bindView() {
        pick_device = findViewById(R.id.pick_device);
        pick_device_ble = findViewById(R.id.pick_device_ble);
        connect_device = findViewById(R.id.connect_device);
        device_name = findViewById(R.id.device_name);
        custom_cmd = findViewById(R.id.custom_cmd);
        custom_code_length = findViewById(R.id.custom_code_length);
        custom_send = findViewById(R.id.custom_send);
        custom_import = findViewById(R.id.custom_import);
        custom_select = findViewById(R.id.custom_select);
        custom_reply = findViewById(R.id.custom_reply);
        logV = findViewById(R.id.logV);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.toolscreens_custom_cmd_title));
        pick_device.setOnClickListener(instance);
        pick_device_ble.setOnClickListener(instance);
        connect_device.setOnClickListener(instance);
        custom_send.setOnClickListener(instance);
        custom_import.setOnClickListener(instance);
        custom_select.setOnClickListener(instance);
        custom_code_length.setText(String.valueOf(CustomCmdConstants.MAX_CODE_LENGTH));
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
        } else if (requestCode == 1281 && resultCode == 1282) {
            String path = data.getStringExtra("getFilePath");
            byte[] content = readFile(path);
            if (content == null) return;
            if (importing) {
                custom_cmd.setText(new String(content, StandardCharsets.UTF_8).trim());
            } else {
                addlog(data.getStringExtra("getFileName"));
                mPresenter.sendCustomCommand(content);
            }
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
            case R.id.custom_send:
                String length = custom_code_length.getText().toString().trim();
                if (!length.matches("[0-9]")) {
                    ActivityUtils.showToast(R.string.toolscreens_invalid_input);
                    return;
                }
                mPresenter.sendCustomCmd(custom_cmd.getText().toString(), Integer.parseInt(length));
                break;
            case R.id.custom_import:
                importing = true;
                mPresenter.importfile(instance, 1281);
                break;
            case R.id.custom_select:
                importing = false;
                mPresenter.selectfile(instance, 1281);
                break;
        }
    }

    private byte[] readFile(String path) {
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
            if (code == CustomCmdConstants.CUSTOM_CMD_INVALID) {
                ActivityUtils.showToast(R.string.toolscreens_custom_cmd_invalid);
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
            if (code == CustomCmdConstants.CUSTOM_CMD_RECEIVE) {
                custom_reply.setText(msg);
                addlog("<- " + msg);
            } else if (code == CustomCmdConstants.CUSTOM_CMD_SENT) {
                addlog("-> " + msg);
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
