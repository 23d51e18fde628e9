/*
 * Shows a titleless dialog asking for a Wi-Fi name and password, with the name field prefilled
 * from the content string. onCreate inflates the avs_lwa_dialog layout found through ResourceUtil,
 * and initview binds the fields and wires both buttons to the listener. Cancel reports confirmNo
 * and closes the dialog; confirm hands the dialog and both texts to the listener and leaves it
 * open.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.brivira.chengmao.besall.allbase.common.utils.ResourceUtil;

public class AvsLwaWifiDialog extends Dialog {
    private Context context;
    private Button cancel;
    private Button confirm;
    private EditText avs_lwa_wifi_name;
    private EditText avs_lwa_wifi_psw;
    private AvsLwaWifiDialoglistener avsDialoglistener;
    private String content;

    public AvsLwaWifiDialog(Context context, String content, AvsLwaWifiDialoglistener listener) {
        super(context);
        this.context = context;
        this.content = content;
        this.avsDialoglistener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must precede setContentView, which adds the window's content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(ResourceUtil.getLayoutId(context, "avs_lwa_dialog"), null));
        initview();
    }
    private void initview() {
        cancel = findViewById(ResourceUtil.getId(context, "dialog_cancel"));
        confirm = findViewById(ResourceUtil.getId(context, "dialog_confirm"));
        avs_lwa_wifi_name = findViewById(ResourceUtil.getId(context, "avs_lwa_wifi_name"));
        avs_lwa_wifi_name.setText(content);
        // The password field starts empty; only the name is prefilled.
        avs_lwa_wifi_psw = findViewById(ResourceUtil.getId(context, "avs_lwa_wifi_psw"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                avsDialoglistener.confirmNo();
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here; the listener receives it so it can keep it
                // open, for example after empty input, or close it itself.
                avsDialoglistener.confirmYesWithText(AvsLwaWifiDialog.this,avs_lwa_wifi_name.getText().toString(), avs_lwa_wifi_psw.getText().toString());
            }
        });
    }

}
