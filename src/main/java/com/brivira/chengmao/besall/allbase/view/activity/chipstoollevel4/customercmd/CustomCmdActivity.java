/*
 * Lets the user send raw commands to a connected device and read its answers. Send checks the
 * code-length field, then passes the typed text and length to the presenter. Both file buttons
 * open pickers with the same request code, and a flag set before each one decides the result. The
 * picked file's text either fills the command field or its bytes are sent unchanged. State and
 * error callbacks are posted to the UI thread: received data fills the reply view and is logged,
 * and sent data is logged too, each with an arrow showing its direction.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customercmd;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.besall.allbase.bluetooth.service.customcmd.CustomCmdConstants;
import com.brivira.chengmao.besall.allbase.common.Constants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.DeviceToolActivity;

import java.nio.charset.StandardCharsets;

/**
 * Custom command screen: pick and connect a device (TOTA), type a command in hex with its code
 * length and Send it, or take one from a file: Import file (the log files) puts a file's text into
 * the command field, Select file (the CustomCmd folder) sends a file's bytes as they are. The
 * device's answers are shown as hex.
 */
public class CustomCmdActivity extends DeviceToolActivity<ICustomCmdActivity, CustomCmdPresenter> implements ICustomCmdActivity {

    private Button custom_send, custom_import, custom_select;
    private TextView custom_reply;
    private EditText custom_cmd, custom_code_length;
    /**
     * Both file pickers answer request 1281 with result 1282: this tells which one was opened.
     */
    private boolean importing;

    @Override
    protected CustomCmdPresenter createPresenter() {
        return new CustomCmdPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_customcmd;
    }

    @Override
    protected void bindView() {
        super.bindView();
        custom_cmd = findViewById(R.id.custom_cmd);
        custom_code_length = findViewById(R.id.custom_code_length);
        custom_send = findViewById(R.id.custom_send);
        custom_import = findViewById(R.id.custom_import);
        custom_select = findViewById(R.id.custom_select);
        custom_reply = findViewById(R.id.custom_reply);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.toolscreens_custom_cmd_title));
        super.initView();
        custom_send.setOnClickListener(this);
        custom_import.setOnClickListener(this);
        custom_select.setOnClickListener(this);
        // The code-length field starts at the largest allowed value.
        custom_code_length.setText(String.valueOf(CustomCmdConstants.MAX_CODE_LENGTH));
    }

    @Override
    protected void onDestroy() {
        mPresenter.stopSpp();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.FILE_CODE && resultCode == Constants.CHIPS_FILE_PATH_RESULT) {
            // The picker returns the path in getFilePath and the name in getFileName.
            String path = data.getStringExtra("getFilePath");
            byte[] content = readFile(path);
            // If readFile gives null, nothing else happens.
            if (content == null) return;
            if (importing) {
                // The bytes are decoded as UTF-8 and trimmed, so a file ending in a newline fills
                // the field without it.
                custom_cmd.setText(new String(content, StandardCharsets.UTF_8).trim());
            } else {
                // The file name is logged before its bytes go out.
                addlog(data.getStringExtra("getFileName"));
                mPresenter.sendCustomCommand(content);
            }
        }
    }

    @Override
    protected void pickDevice(int scan) {
        mPresenter.pickDecice(this, scan);
    }

    @Override
    protected void connect() {
        mPresenter.stopSpp();
        mPresenter.connectDevice(mServiceConfig, this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_send:
                String length = custom_code_length.getText().toString().trim();
                // Exactly one digit is accepted: "8" passes, while "10" and "" get a toast.
                if (!length.matches("[0-9]")) {
                    ActivityUtils.showToast(R.string.toolscreens_invalid_input);
                    return;
                }
                mPresenter.sendCustomCmd(custom_cmd.getText().toString(), Integer.parseInt(length));
                break;
            case R.id.custom_import:
                // The flag must be set before the picker opens, because onActivityResult reads it
                // when the shared request code returns.
                importing = true;
                mPresenter.importfile(this, Constants.FILE_CODE);
                break;
            case R.id.custom_select:
                importing = false;
                mPresenter.selectfile(this, Constants.FILE_CODE);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onErrorMessage(int code, HmDevice hmDevice) {
        runOnUiThread(() -> {
            // An invalid command gets a toast; every other code goes to the shared error logger.
            if (code == CustomCmdConstants.CUSTOM_CMD_INVALID) {
                ActivityUtils.showToast(R.string.toolscreens_custom_cmd_invalid);
            } else {
                logError(code);
            }
        });
    }

    @Override
    public void onStateChangedMessage(int code, String msg, HmDevice hmDevice) {
        runOnUiThread(() -> {
            // Received data is logged with "<-" and sent data with "->"; codes other than these
            // and a connect error are ignored.
            if (code == CustomCmdConstants.CUSTOM_CMD_RECEIVE) {
                custom_reply.setText(msg);
                addlog("<- " + msg);
            } else if (code == CustomCmdConstants.CUSTOM_CMD_SENT) {
                addlog("-> " + msg);
            } else if (code == BesSdkConstants.BES_CONNECT_ERROR) {
                showConnectFailed();
            }
        });
    }
}
