package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.throughput;

import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.besall.allbase.bluetooth.service.throughput.ThrougputService;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.common.utils.BlePreferenceUtil;
import com.brivira.chengmao.besall.allbase.common.utils.FileUtils;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.DeviceToolActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

import java.util.Locale;

import static com.brivira.chengmao.besall.allbase.bluetooth.service.throughput.ThroughputConstants.*;

/**
 * Throughput screen: pick a device (SPP or BLE), connect, set the test length, packet size and
 * whether the receiver acknowledges each packet, then run the up test (the app sends packets
 * until the time is over, then the done frame) or the down test (the device sends). The device
 * first confirms the config; the result (packets, bytes, seconds, KB/s) is shown when the done
 * frame is answered and appended to the ThroughPutLog log.
 */
public class ThroughputActivity extends DeviceToolActivity<ThroughputActivity, BasePresenter<ThroughputActivity>> {

    private Button throughput_up, throughput_down;
    private TextView throughput_result;
    private EditText throughput_time, throughput_size;
    private CheckBox throughput_response;
    private ThrougputService througputService;

    private volatile boolean testing;
    private int direction;
    /** 0 SPP, 1 BLE: the state argument of ThrougputService */
    private int protocolState;
    private long startTime;
    private long lastingMs;
    private int packageBytes;
    private volatile long packets;
    private volatile long bytes;

    @Override
    protected BasePresenter<ThroughputActivity> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_throughput;
    }

    @Override
    protected void bindView() {
        super.bindView();
        throughput_time = findViewById(R.id.throughput_time);
        throughput_size = findViewById(R.id.throughput_size);
        throughput_response = findViewById(R.id.throughput_response);
        throughput_up = findViewById(R.id.throughput_up);
        throughput_down = findViewById(R.id.throughput_down);
        throughput_result = findViewById(R.id.throughput_result);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.toolscreens_throughput_title));
        super.initView();
        throughput_up.setOnClickListener(this);
        throughput_down.setOnClickListener(this);
        throughput_time.setText((String) BlePreferenceUtil.get(this, KEY_LASTING_TIME_SECOND, "10"));
        throughput_response.setChecked("1".equals(BlePreferenceUtil.get(this, KEY_IS_WITH_RESPONSE, "0")));
    }

    @Override
    protected void onDestroy() {
        testing = false;
        if (througputService != null) througputService.disconnected();
        super.onDestroy();
    }

    @Override
    protected void connect() {
        // TOTA links get whole frames, which the throughput parser needs
        if (througputService != null) througputService.disconnected();
        througputService = new ThrougputService(mServiceConfig, this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_device:
                protocolState = 0;
                throughput_size.setText((String) BlePreferenceUtil.get(this, KEY_SPP_DATA_SIZE, SPP_MAX_DATA_SIZE + ""));
                super.onClick(v);
                break;
            case R.id.pick_device_ble:
                protocolState = 1;
                throughput_size.setText((String) BlePreferenceUtil.get(this, KEY_BLE_DATA_SIZE, BLE_MAX_DATA_SIZE + ""));
                super.onClick(v);
                break;
            case R.id.throughput_up:
            case R.id.throughput_down:
                startTest(v.getId() == R.id.throughput_up ? UP : DOWN);
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Stores the settings ThroughputCMD sends as the config, then asks the device to confirm it.
     */
    private void startTest(int dir) {
        if (througputService == null) {
            ActivityUtils.showToast(R.string.toolscreens_select_device);
            return;
        }
        String seconds = throughput_time.getText().toString().trim();
        String size = throughput_size.getText().toString().trim();
        if (!seconds.matches("[0-9]+") || !size.matches("[0-9]+")) {
            ActivityUtils.showToast(R.string.toolscreens_invalid_input);
            return;
        }
        BlePreferenceUtil.put(this, KEY_LASTING_TIME_SECOND, seconds);
        BlePreferenceUtil.put(this, protocolState == 0 ? KEY_SPP_DATA_SIZE : KEY_BLE_DATA_SIZE, size);
        // on BLE each written packet is reported at once and paces the sender, so an up test
        // there runs without acknowledgements
        boolean response = throughput_response.isChecked() && !(dir == UP && protocolState == 1);
        BlePreferenceUtil.put(this, KEY_IS_WITH_RESPONSE, response ? RESPONSE + "" : NO_REPSONSE + "");
        BlePreferenceUtil.put(this, KEY_TRAN_DRIECTION, dir + "");
        direction = dir;
        packets = 0;
        bytes = 0;
        testing = true;
        throughput_result.setText("");
        if (dir == UP) {
            througputService.throughupStart(protocolState);
        } else {
            througputService.throughDownStart(protocolState);
        }
    }

    /**
     * The device confirmed the config (its values are in the REAL_* settings): an up test starts
     * sending now, a down test waits for the device's packets.
     */
    private void onConfigConfirmed() {
        if (!testing) return;
        startTime = SystemClock.elapsedRealtime();
        lastingMs = Long.parseLong((String) BlePreferenceUtil.get(this, REAL_LASTING_TIME_SECOND, "10")) * 1000;
        addlog("config confirmed");
        if (direction != UP) return;
        int size = (int) BlePreferenceUtil.get(this, protocolState == 0 ? REAL_SPP_DATA_SIZE : REAL_BLE_DATA_SIZE, 20);
        packageBytes = Math.min(Math.max(size, 20), protocolState == 0 ? SPP_MAX_DATA_SIZE : BLE_MAX_DATA_SIZE);
        boolean response = "1".equals(BlePreferenceUtil.get(this, REAL_IS_WITH_RESPONSE, "0"));
        if (protocolState == 0 && !response) {
            // nothing paces an SPP sender without acknowledgements: send until the time is over
            new Thread("Throughput") {
                @Override
                public void run() {
                    while (testing && SystemClock.elapsedRealtime() - startTime < lastingMs) {
                        sendOne();
                    }
                    if (testing) througputService.sendDone();
                }
            }.start();
        } else {
            sendOne();
        }
    }

    private void sendOne() {
        packets++;
        // payload bytes, as counted for the down test
        bytes += packageBytes - 4;
        througputService.sendPackage(protocolState);
    }

    /**
     * A packet went out (BLE) or was acknowledged (SPP): the next one, or the done frame once the
     * time is over.
     */
    private void onPackageSent() {
        if (!testing || direction != UP) return;
        if (SystemClock.elapsedRealtime() - startTime < lastingMs) {
            sendOne();
        } else {
            througputService.sendDone();
        }
    }

    private void onDone() {
        if (!testing) return;
        testing = false;
        double seconds = Math.max(SystemClock.elapsedRealtime() - startTime, 1) / 1000.0;
        String result = String.format(Locale.US, "%s %s: %d packets, %d bytes, %.1f s, %.2f KB/s",
                direction == UP ? "UP" : "DOWN", protocolState == 0 ? "SPP" : "BLE", packets, bytes, seconds, bytes / 1024.0 / seconds);
        throughput_result.setText(result);
        addlog(result);
        FileUtils.writeTOfileAndActiveClear(THROUGHPUT_SAVE_FOLDER, result);
    }

    @Override
    public void onErrorMessage(int code, HmDevice hmDevice) {
        runOnUiThread(() -> {
            testing = false;
            if (code == BesSdkConstants.MSG_TIME_OUT) {
                throughput_result.setText(R.string.toolscreens_timeout);
            } else if (code == BesSdkConstants.BES_CONNECT_ERROR) {
                throughput_result.setText(R.string.toolscreens_connect_failed);
            } else {
                throughput_result.setText("error " + code);
            }
        });
    }

    @Override
    public void onStateChangedMessage(int code, String msg, HmDevice hmDevice) {
        runOnUiThread(() -> {
            switch (code) {
                case RECEIVED_INI_CONFIG_RET:
                case BLE_RECEIVED_INI_CONFIG_RET:
                    onConfigConfirmed();
                    break;
                case SPP_SEND_THROUGH_PUT_NEXT:
                    onPackageSent();
                    break;
                case GET_THROUGH_PUT_PACKAGE:
                    if (testing && direction == DOWN) {
                        packets++;
                        bytes += (int) BlePreferenceUtil.get(this, protocolState == 0 ? SPPGET_THROUGH_PUT_PACKAGE : BLEGET_THROUGH_PUT_PACKAGE, 0);
                    }
                    break;
                case GET_THROUGH_PUT_DONE_MSG:
                    onDone();
                    break;
                case BesSdkConstants.BES_CONNECT_SUCCESS:
                    addlog(getString(R.string.toolscreens_connected));
                    break;
                case BesSdkConstants.BES_CONNECT_ERROR:
                    testing = false;
                    showConnectFailed();
                    break;
            }
        });
    }
}
