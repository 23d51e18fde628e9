package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.rssi;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.besall.allbase.bluetooth.service.rssi.RssiConstants;
import com.brivira.chengmao.besall.allbase.bluetooth.service.rssi.RssiService;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.DeviceToolActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

/**
 * RSSI screen: pick a device (SPP or BLE), connect with TOTA, then Start reads the RSSI once a
 * second after each reply through RssiService until Stop; each decoded reply is shown (RssiService also writes it
 * to the RssiLog files) and the raw replies go to the log. RssiExtendActivity is this screen with
 * RssiExtendService.
 */
public class RssiActivity extends DeviceToolActivity<RssiActivity, BasePresenter<RssiActivity>> {

    /** pause between a reply and the next read */
    static final long READ_INTERVAL_MS = 1000;

    private Button rssi_start, rssi_stop;
    private TextView rssi_value;
    private BesBaseService rssiService;
    private boolean reading;
    private final Handler readHandler = new Handler(Looper.getMainLooper());
    private final Runnable readNext = new Runnable() {
        @Override
        public void run() {
            if (reading && rssiService != null) readStart(rssiService);
        }
    };

    /** the toolbar's title */
    protected int titleId() {
        return R.string.toolscreens_rssi_title;
    }

    /** the service that reads the RSSI over the link of mServiceConfig */
    protected BesBaseService newService() {
        return new RssiService(mServiceConfig, this, this);
    }

    /** one read through the service newService made */
    protected void readStart(BesBaseService service) {
        ((RssiService) service).RssiReadStart(this);
    }

    @Override
    protected BasePresenter<RssiActivity> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rssi;
    }

    @Override
    protected void bindView() {
        super.bindView();
        rssi_start = findViewById(R.id.rssi_start);
        rssi_stop = findViewById(R.id.rssi_stop);
        rssi_value = findViewById(R.id.rssi_value);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(titleId()));
        super.initView();
        rssi_start.setOnClickListener(this);
        rssi_stop.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        reading = false;
        readHandler.removeCallbacks(readNext);
        if (rssiService != null) rssiService.disconnected();
        super.onDestroy();
    }

    @Override
    protected void connect() {
        // the RSSI read is a TOTA command (totaConnect stays true)
        if (rssiService != null) rssiService.disconnected();
        rssiService = newService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rssi_start:
                if (rssiService == null) {
                    ActivityUtils.showToast(R.string.toolscreens_select_device);
                    return;
                }
                reading = true;
                readStart(rssiService);
                break;
            case R.id.rssi_stop:
                reading = false;
                readHandler.removeCallbacks(readNext);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onErrorMessage(int code, HmDevice hmDevice) {
        runOnUiThread(() -> {
            reading = false;
            readHandler.removeCallbacks(readNext);
            logError(code);
        });
    }

    @Override
    public void onStateChangedMessage(int code, String msg, HmDevice hmDevice) {
        runOnUiThread(() -> {
            // RssiConstants.RSSI_START and RssiExtendConstants.RSSI_START are both 0x1000
            if (code == RssiConstants.RSSI_START) {
                rssi_value.setText(msg.replace(";", "\n"));
            } else if (code == BesSdkConstants.BES_RECEIVE_DATA) {
                // every reply, decoded or not, is logged under 772: then the next read follows
                addlog(msg.trim());
                if (reading) readHandler.postDelayed(readNext, READ_INTERVAL_MS);
            } else if (code == BesSdkConstants.BES_CONNECT_ERROR) {
                reading = false;
                showConnectFailed();
            }
        });
    }
}
