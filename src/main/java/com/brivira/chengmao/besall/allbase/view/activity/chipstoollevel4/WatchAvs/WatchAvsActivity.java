/*
 * Wires the watch AVS screen to its presenter and to AlexaHttpManager. The base class handles
 * device picking and link state, and the presenter owns the WatchAvsService and the microphone
 * thread. The manager made in initView reports the phone request's state back through
 * onAlexaStateChange. The phone's request and the watch's, which arrives via
 * onStateChangedMessage, both write to the same state text, and every callback posts its work to
 * the UI thread.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.WatchAvs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.besall.allbase.bluetooth.service.watchavs.WatchAvsConstants;
import com.brivira.chengmao.besall.allbase.common.manager.AlexaHttpManager;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.DeviceToolActivity;

/**
 * Watch AVS screen: pick and connect the watch (TOTA); from then on WatchAvsService answers the
 * watch's START_SPEECH / STOP_SPEECH and sends its speech to the voice service, whose state is
 * shown here. Start / Stop recording sends the phone's microphone to the voice service instead.
 */
public class WatchAvsActivity extends DeviceToolActivity<IWatchAvsActivity, WatchAvsPresenter> implements IWatchAvsActivity,
        IWatchAvsPresenter.recordStateListener, AlexaHttpManager.AlexaHttpListener {

    private Button record_start, record_stop;
    private TextView avs_state, avs_product;
    private AlexaHttpManager alexaHttpManager;

    @Override
    protected WatchAvsPresenter createPresenter() {
        return new WatchAvsPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_watchavs;
    }

    @Override
    protected void bindView() {
        super.bindView();
        record_start = findViewById(R.id.record_start);
        record_stop = findViewById(R.id.record_stop);
        avs_state = findViewById(R.id.avs_state);
        avs_product = findViewById(R.id.avs_product);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.toolscreens_watch_avs_title));
        super.initView();
        record_start.setOnClickListener(this);
        record_stop.setOnClickListener(this);
        // Made once here and passed on each Start, so every recording feeds the same manager,
        // which calls back this screen.
        alexaHttpManager = AlexaHttpManager.getHttpManager(this, this);
    }

    @Override
    protected void onDestroy() {
        // Clears the recording flag, which ends the microphone thread's loop, and drops the watch
        // link before the screen goes.
        mPresenter.disconnect();
        super.onDestroy();
    }

    @Override
    protected void pickDevice(int scan) {
        mPresenter.pickDecice(this, scan);
    }

    @Override
    protected void connect() {
        mPresenter.connectDevice(mServiceConfig, this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_start:
                mPresenter.startRecord(this, this, this, alexaHttpManager);
                break;
            case R.id.record_stop:
                mPresenter.stopRecord(this);
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Maps both the phone's AlexaHttpManager codes and the codes the watch reports to one text;
     * any other code shows as "state N".
     */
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
        // stopRecord returns at once when nothing is recording, so repeated end states report
        // STOPPED only once.
        runOnUiThread(() -> {
            avs_state.setText(alexaStateName(code));
            // the request is over: stop sending the microphone
            if (code != AlexaHttpManager.ALEXA_STATE_LISTENING) mPresenter.stopRecord(this);
        });
    }

    @Override
    public void onRecordStateChanged(int state, String info) {
        runOnUiThread(() -> addlog(info));
    }

    @Override
    public void onTotaConnectState(boolean state, HmDevice hmDevice) {
        super.onTotaConnectState(state, hmDevice);
        // Runs after the base's connected colour and log line, and shows the presenter's map as
        // its text, key=value pairs in braces.
        if (state) runOnUiThread(() -> avs_product.setText(mPresenter.getProductSid().toString()));
    }

    @Override
    public void onErrorMessage(int code, HmDevice hmDevice) {
        // Unlike the base, every error shows only as its code, without the time-out or TOTA texts.
        runOnUiThread(() -> addlog("error " + code));
    }

    @Override
    public void onStateChangedMessage(int code, String msg, HmDevice hmDevice) {
        runOnUiThread(() -> {
            if (code == WatchAvsConstants.WATCH_ALEXA_STATE_CHANGED) {
                // For this code, msg carries the watch's state code as decimal text.
                avs_state.setText(alexaStateName(Integer.parseInt(msg)));
            } else if (code == BesSdkConstants.BES_CONNECT_ERROR) {
                showConnectFailed();
            }
        });
    }
}
