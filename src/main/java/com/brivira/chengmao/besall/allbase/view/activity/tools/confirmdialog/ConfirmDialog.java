/*
 * Shows a titleless yes/no dialog whose message is placed in an editable text field. onCreate
 * inflates the confirm_dialog layout found by name through ResourceUtil, then initview fills in
 * the message and wires the two buttons so each closes the dialog and calls the matching listener
 * method.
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

public class ConfirmDialog extends Dialog {
    private Context context;
    private Button cancel;
    private Button confirm;
    private EditText contentText;
    private ConfirmDialoglistener confirmDialoglistener;
    private String content;

    public ConfirmDialog(Context context,String content, ConfirmDialoglistener listener) {
        super(context);
        this.context = context;
        this.content = content;
        this.confirmDialoglistener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Requested before setContentView, as window features must be.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(ResourceUtil.getLayoutId(context, "confirm_dialog"), null));
        initview();
    }
    private void initview() {
        cancel = findViewById(ResourceUtil.getId(context,"dialog_cancel"));
        confirm = findViewById(ResourceUtil.getId(context,"dialog_confirm"));
        contentText = findViewById(ResourceUtil.getId(context,"dialog_text"));
        contentText.setText(content);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel notifies the listener first and dismisses afterwards, so confirmNo runs
                // while the dialog is still showing.
                confirmDialoglistener.confirmNo();
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirm dismisses first, so confirmYes runs after this dialog has closed and can
                // open another dialog without this one still showing.
                dismiss();
                confirmDialoglistener.confirmYes();
            }
        });

    }

}
