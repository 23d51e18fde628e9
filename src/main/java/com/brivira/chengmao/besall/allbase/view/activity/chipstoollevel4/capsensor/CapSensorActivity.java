/*
 * Streams capacitive-sensor channel values from a device into a live chart and a text file, and
 * charts saved files. Start opens a new file named by the time, then asks the presenter for data.
 * Each data message, handled on the UI thread, updates the per-channel last values and shown
 * flags. Those flags are the same array handed to the chart. A line is appended to the file while
 * the writer is open. Stop, a connect error and destroy each close the writer. A selected file is
 * parsed line by line and handed to the chart as one list.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.capsensor;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.besall.allbase.bluetooth.service.capsensor.CapSensorConstants;
import com.brivira.chengmao.besall.allbase.common.Constants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.DeviceToolActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Capsensor screen: pick and connect a device (plain link, CAPSENSOR frames), Start streams the
 * sensor values into the scrolling chart (one colour a channel) and into a file under capsensor,
 * Stop ends the stream; Select file charts a saved stream. A file line is the time and the eight
 * channel values: HH:mm:ss:SSS,v0,...,v7.
 */
public class CapSensorActivity extends DeviceToolActivity<ICapSensorActivity, CapSensorPresenter> implements ICapSensorActivity {

    /**
     * The same code is used to open the picker and to check its result.
     */
    static final int REQUEST_SELECT_FILE = Constants.FILE_CODE;
    static final String SAVE_FOLDER = "capsensor";

    private Button capsensor_start, capsensor_stop, capsensor_select;
    private CapsensorListView capsensor_list;
    /**
     * The last value of each channel, all 0 at the start. A channel missing from a frame keeps its
     * old value.
     */
    private final float[] lastValues = new float[CapSensorConstants.CAPSENSOR_MAX_CN_NUMBER];
    /**
     * Set true the first time a channel reports and never cleared here; this same array is handed
     * to the chart.
     */
    private final boolean[] showState = new boolean[CapSensorConstants.CAPSENSOR_MAX_CN_NUMBER];
    /**
     * Open only from Start until Stop, a connect error or destroy. While it is null, frames are
     * charted but not saved.
     */
    private FileWriter saveWriter;

    @Override
    protected CapSensorPresenter createPresenter() {
        return new CapSensorPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_capsensor;
    }

    @Override
    protected void bindView() {
        super.bindView();
        capsensor_start = findViewById(R.id.capsensor_start);
        capsensor_stop = findViewById(R.id.capsensor_stop);
        capsensor_select = findViewById(R.id.capsensor_select);
        capsensor_list = findViewById(R.id.capsensor_list);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.toolscreens_capsensor_title));
        super.initView();
        capsensor_start.setOnClickListener(this);
        capsensor_stop.setOnClickListener(this);
        capsensor_select.setOnClickListener(this);
        capsensor_list.setShowState(showState);
    }

    @Override
    protected void onDestroy() {
        // The stream is stopped and the file closed before the base teardown.
        mPresenter.stopSensorData();
        closeSaveFile();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the chosen path in the getFilePath extra.
        if (requestCode == REQUEST_SELECT_FILE && resultCode == Constants.CHIPS_FILE_PATH_RESULT) {
            showFile(data.getStringExtra("getFilePath"));
        }
    }

    @Override
    protected void pickDevice(int scan) {
        mPresenter.pickDecice(this, scan);
    }

    /**
     * The sensor stream has its own CAPSENSOR frames: a plain link.
     */
    @Override
    protected boolean totaConnect() {
        return false;
    }

    @Override
    protected void connect() {
        mPresenter.connectDevice(mServiceConfig, this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capsensor_start:
                // The file is opened before data is requested, so the first frame already has a
                // writer.
                openSaveFile();
                mPresenter.getSensorData();
                break;
            case R.id.capsensor_stop:
                mPresenter.stopSensorData();
                closeSaveFile();
                break;
            case R.id.capsensor_select:
                mPresenter.selectfile(this, REQUEST_SELECT_FILE);
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * One frame of sensor values: the channels it holds get their new value, the others keep
     * their last one.
     */
    private void onSensorData(String sums) {
        // Value lines pair with the presenter's channel lines by position, and the loop stops at
        // the shorter list. For example, sums "12\n34" with channels "0\n3" set channel 0 to 12
        // and channel 3 to 34. A channel index outside lastValues, or text that is not a number,
        // skips only that pair.
        String[] values = sums.split("\n");
        String[] channels = mPresenter.getChannelData().split("\n");
        for (int i = 0; i < values.length && i < channels.length; i++) {
            try {
                int channel = Integer.parseInt(channels[i].trim());
                if (channel < 0 || channel >= lastValues.length) continue;
                lastValues[channel] = Float.parseFloat(values[i].trim());
                showState[channel] = true;
            } catch (NumberFormatException e) {
                Log.i(TAG, "onSensorData: " + e.getMessage());
            }
        }
        capsensor_list.setShowState(showState);
        // A copy is passed, so the row handed over is not changed when later frames write into
        // lastValues.
        capsensor_list.addData(Arrays.copyOf(lastValues, lastValues.length));
        if (saveWriter != null) {
            // A line starts with the first line of the presenter's extra param data, then adds
            // each channel value truncated to an int: 12.7 and 0 append ",12,0".
            StringBuilder line = new StringBuilder(mPresenter.getExteraParamData().split("\n")[0]);
            for (float value : lastValues) line.append(',').append((int) value);
            try {
                saveWriter.write(line.append('\n').toString());
                // Flushing each line keeps every frame written so far on disk even if the writer
                // is never closed.
                saveWriter.flush();
            } catch (IOException e) {
                Log.e(TAG, "onSensorData: " + e);
            }
        }
    }

    private void openSaveFile() {
        // Any open writer is closed first, so a second Start does not leave the old one open.
        closeSaveFile();
        File folder = new File(getExternalFilesDir("").getAbsolutePath() + "/" + SAVE_FOLDER);
        folder.mkdirs();
        // The name is the start time to the second, and the file is opened in append mode, so two
        // Starts within the same second add to one file.
        File file = new File(folder, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".txt");
        try {
            saveWriter = new FileWriter(file, true);
        } catch (IOException e) {
            Log.e(TAG, "openSaveFile: " + e);
        }
    }

    private void closeSaveFile() {
        if (saveWriter == null) return;
        try {
            saveWriter.close();
        } catch (IOException e) {
            Log.e(TAG, "closeSaveFile: " + e);
        }
        // The field is nulled even when close threw, so later frames stop writing and a second
        // close does nothing.
        saveWriter = null;
    }

    /**
     * Charts a saved stream; lines that are not a time and eight values are skipped.
     */
    private void showFile(String path) {
        List<float[]> rows = new ArrayList<>();
        boolean[] shown = new boolean[CapSensorConstants.CAPSENSOR_MAX_CN_NUMBER];
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] fields = line.split(",");
                // A line must have the time plus one field for each channel; the time field itself
                // is never parsed.
                if (fields.length != shown.length + 1) continue;
                float[] row = new float[shown.length];
                try {
                    for (int i = 0; i < row.length; i++) {
                        row[i] = Float.parseFloat(fields[i + 1].trim());
                        // A channel is shown only if some row has a non-zero value in it, so an
                        // all-zero channel stays hidden.
                        if (row[i] != 0) shown[i] = true;
                    }
                } catch (NumberFormatException e) {
                    // A line with any field that is not a number is dropped whole.
                    continue;
                }
                rows.add(row);
            }
        } catch (IOException e) {
            // On a read error a toast shows the message and the chart is left unchanged.
            ActivityUtils.showToast(e.getMessage());
            return;
        }
        capsensor_list.setShowState(shown);
        capsensor_list.addListData(rows);
    }

    @Override
    public void onTotaConnectState(boolean state, HmDevice hmDevice) {
        // a plain link: no TOTA state to show
    }

    @Override
    public void onErrorMessage(int code, HmDevice hmDevice) {
        // Any error only turns the device name red; the file stays open.
        runOnUiThread(() -> device_name.setTextColor(Color.RED));
    }

    @Override
    public void onStateChangedMessage(int code, String msg, HmDevice hmDevice) {
        runOnUiThread(() -> {
            if (code == CapSensorConstants.CAPSENSOR_DATA) {
                onSensorData(msg);
            } else if (code == BesSdkConstants.BES_CONNECT_SUCCESS) {
                device_name.setTextColor(getColor(R.color.green));
            } else if (code == BesSdkConstants.BES_CONNECT_ERROR) {
                device_name.setTextColor(Color.RED);
                // A connect error also closes the save file, so the next Start opens a fresh one.
                closeSaveFile();
            }
        });
    }
}
