/*
 * Adds EQ editing to the shared pick-and-connect screen. The base class still handles the SPP and
 * BLE buttons and the scan result, while picking a device, connecting and choosing a file go
 * through EQPresenter. Import only fills the form, so nothing is sent until Set reads the form and
 * hands it to the presenter; the outcome comes back on the service callbacks as log lines.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.EQ;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.besall.allbase.bluetooth.service.EQ.EQConstants;
import com.brivira.chengmao.besall.allbase.common.Constants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.DeviceToolActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * EQ screen: pick and connect a device (TOTA), fill in mode, type, bass, treble and the filters
 * (one a line: type,gain,freq,q) or import them from an EQData file, and Set sends them through
 * EQPresenter.eqSet. An EQ file holds the same: lines mode=, type=, bass=, treble= and filter
 * lines.
 */
public class EQActivity extends DeviceToolActivity<IEQActivity, EQPresenter> implements IEQActivity {

    private Button eq_import, eq_set;
    private EditText eq_mode, eq_type, eq_bass, eq_treble, eq_filters;

    @Override
    protected EQPresenter createPresenter() {
        return new EQPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_eq;
    }

    @Override
    protected void bindView() {
        super.bindView();
        eq_mode = findViewById(R.id.eq_mode);
        eq_type = findViewById(R.id.eq_type);
        eq_bass = findViewById(R.id.eq_bass);
        eq_treble = findViewById(R.id.eq_treble);
        eq_filters = findViewById(R.id.eq_filters);
        eq_import = findViewById(R.id.eq_import);
        eq_set = findViewById(R.id.eq_set);
    }

    @Override
    protected void initView() {
        // The toolbar is set here because the base initView only wires the pick, connect and log
        // views.
        inittoolbar(getString(R.string.toolscreens_eq_title));
        super.initView();
        eq_import.setOnClickListener(this);
        eq_set.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super handles the scan result; a chosen EQ file comes back separately under FILE_CODE,
        // with its path in getFilePath.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.FILE_CODE && resultCode == Constants.CHIPS_FILE_PATH_RESULT) {
            importFile(data.getStringExtra("getFilePath"));
        }
    }

    @Override
    protected void pickDevice(int scan) {
        // Replaces the base's own ScanActivity launch; the base onClick has already set the
        // protocol and UUIDs in mServiceConfig before calling this.
        mPresenter.pickDecice(this, scan);
    }

    @Override
    protected void connect() {
        mPresenter.connectDevice(mServiceConfig, this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eq_import:
                mPresenter.importfile(this);
                break;
            case R.id.eq_set:
                sendEq();
                break;
            default:
                super.onClick(v);
        }
    }

    private void sendEq() {
        ArrayList<EQListBeans> filters = new ArrayList<>();
        try {
            // A blank mode, bass or treble counts as 0; the type text is sent as typed, without
            // parsing.
            int mode = Integer.parseInt(textOf(eq_mode, "0"));
            float bass = Float.parseFloat(textOf(eq_bass, "0"));
            float treble = Float.parseFloat(textOf(eq_treble, "0"));
            for (String line : eq_filters.getText().toString().split("\n")) {
                if (line.trim().length() == 0) continue;
                // The -1 limit keeps trailing empty fields, so "1,2,3," gives four fields with an
                // empty q, while "1,2,3" gives three and ends in the invalid-input toast.
                String[] fields = line.split(",", -1);
                if (fields.length != 4) throw new NumberFormatException(line);
                EQListBeans bean = new EQListBeans();
                bean.setChecked(true);
                bean.setEnableFilterType(Integer.parseInt(fields[0].trim()));
                // For "1, -3, 1000, 0.7" the bean gets type 1, gain "-3", freq "1000" and q "0.7";
                // an empty field, as in "1,,1000,0.7", passes as an empty string.
                bean.setGain(checkNumber(fields[1]));
                bean.setFreq(checkNumber(fields[2]));
                bean.setQ(checkNumber(fields[3]));
                filters.add(bean);
            }
            // An empty filters box splits into one blank line, which is skipped, so an empty list
            // is sent.
            mPresenter.eqSet(mode, eq_type.getText().toString().trim(), bass, treble, filters);
        } catch (NumberFormatException e) {
            // One bad field anywhere cancels the whole send; nothing reaches the presenter.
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
        // The parse only checks the text; its result is dropped.
        if (text.length() > 0) Float.parseFloat(text);
        return text;
    }

    private void importFile(String path) {
        byte[] bytes = readFile(path);
        if (bytes == null) return;
        String content = new String(bytes, StandardCharsets.UTF_8);
        StringBuilder filters = new StringBuilder();
        for (String line : content.split("\n")) {
            String text = line.trim();
            int equals = text.indexOf('=');
            String value = equals < 0 ? "" : text.substring(equals + 1).trim();
            // A key matches only when = follows it directly: "bass= 2.5" sets bass to 2.5, but
            // "bass = 2.5" becomes a filter line. When a key appears twice, the later line wins.
            if (text.startsWith("mode=")) eq_mode.setText(value);
            else if (text.startsWith("type=")) eq_type.setText(value);
            else if (text.startsWith("bass=")) eq_bass.setText(value);
            else if (text.startsWith("treble=")) eq_treble.setText(value);
            else if (text.length() > 0) filters.append(text).append('\n');
        }
        // The filters are always replaced, even with nothing, while fields the file leaves out
        // keep their old text; filter lines are only checked later, by Set.
        eq_filters.setText(filters.toString().trim());
        addlog("imported " + path);
    }

    @Override
    public void onErrorMessage(int code, HmDevice hmDevice) {
        runOnUiThread(() -> {
            // A failed set gets its own message; other codes use the base's time-out, TOTA and
            // plain-code texts.
            if (code == EQConstants.EQ_SET_FAIL) {
                addlog(getString(R.string.toolscreens_eq_failed));
            } else {
                logError(code);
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
