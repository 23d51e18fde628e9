/*
 * Runs an audio dump from one screen. Each button click becomes a presenter call. The presenter's
 * state and error callbacks are posted to the UI thread, where they update the file label and the
 * log. The name from the started message and the path from the stopped message are kept in fields:
 * later data messages use the name to show a running byte count, and Play uses the path to find
 * the last saved dump. Connecting first stops any current link, then connects again with the
 * service config the base screen holds.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.audiodump;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.besall.allbase.common.Constants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.DeviceToolActivity;

import static com.brivira.chengmao.besall.allbase.bluetooth.service.audiodump.AudioDumpConstants.*;

/**
 * Audio dump screen: pick and connect a device (TOTA), set the insert point, Start and Stop a
 * dump (AudioDumpService saves the audio under AudioDump), Play the last dump (16 kHz mono PCM)
 * and Select file opens the list of saved dumps.
 */
public class AudioDumpActivity extends DeviceToolActivity<IAudioDumpActivity, AudioDumpPresenter> implements IAudioDumpActivity {

    /** PcmUtils type of a dump: mono */
    static final int PCM_TYPE_MONO = 0;

    private Button insert_set, dump_start, dump_stop, dump_play, dump_select;
    private TextView dump_file;
    private EditText insert_data;
    /**
     * Stays empty until a started message arrives, so a data message before that shows only ": n
     * bytes".
     */
    private String dumpName = "";
    /**
     * Null until the first stopped message, and Play shows a toast while it is null; each later
     * stop replaces it.
     */
    private String lastDumpPath;

    @Override
    protected AudioDumpPresenter createPresenter() {
        return new AudioDumpPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_audiodump;
    }

    @Override
    protected void bindView() {
        super.bindView();
        insert_data = findViewById(R.id.insert_data);
        insert_set = findViewById(R.id.insert_set);
        dump_start = findViewById(R.id.dump_start);
        dump_stop = findViewById(R.id.dump_stop);
        dump_play = findViewById(R.id.dump_play);
        dump_select = findViewById(R.id.dump_select);
        dump_file = findViewById(R.id.dump_file);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.toolscreens_audio_dump_title));
        super.initView();
        insert_set.setOnClickListener(this);
        dump_start.setOnClickListener(this);
        dump_stop.setOnClickListener(this);
        dump_play.setOnClickListener(this);
        dump_select.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The link is stopped before the base class's teardown runs.
        mPresenter.stopSpp();
        super.onDestroy();
    }

    @Override
    protected void pickDevice(int scan) {
        mPresenter.pickDecice(this, scan);
    }

    @Override
    protected void connect() {
        // Any current link is stopped first, so a reconnect does not leave the old one open beside
        // the new one.
        mPresenter.stopSpp();
        mPresenter.connectDevice(mServiceConfig, this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insert_set:
                String text = insert_data.getText().toString().trim();
                // Accepts one to three digits with a value of at most 255, so the value fits one
                // unsigned byte: "255" passes, while "256", "-1" and "" get a toast. The cast
                // below keeps the bits, so 200 is sent as the signed byte -56.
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
                // Plays the path from the last stopped message as mono PCM.
                mPresenter.player(lastDumpPath, PCM_TYPE_MONO);
                break;
            case R.id.dump_select:
                mPresenter.selectfile(this, Constants.FILE_CODE);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onErrorMessage(int code, HmDevice hmDevice) {
        // Callbacks touch views, so they run on the UI thread. A dump failure gets its own log
        // text; every other code goes to the shared error logger.
        runOnUiThread(() -> {
            if (code == AUDIO_DUMP_FAIL) {
                addlog(getString(R.string.toolscreens_audio_dump_failed));
            } else {
                logError(code);
            }
        });
    }

    @Override
    public void onStateChangedMessage(int code, String msg, HmDevice hmDevice) {
        runOnUiThread(() -> {
            // Codes not listed here are ignored.
            switch (code) {
                case AUDIO_DUMP_INSERT_SET:
                    addlog("insert point " + msg);
                    break;
                case AUDIO_DUMP_STARTED:
                    dumpName = msg;
                    dump_file.setText(msg);
                    break;
                case AUDIO_DUMP_DATA:
                    // For example, started "dump1" followed by data "3200" shows "dump1: 3200
                    // bytes".
                    dump_file.setText(dumpName + ": " + msg + " bytes");
                    break;
                case AUDIO_DUMP_STOPPED:
                    // The stopped message carries the saved path, which Play uses afterwards.
                    lastDumpPath = msg;
                    dump_file.setText(msg);
                    addlog("saved " + msg);
                    break;
                case BesSdkConstants.BES_CONNECT_ERROR:
                    showConnectFailed();
                    break;
            }
        });
    }
}
