/*
 * Shows a titleless dialog with two option buttons and a cancel button, labelled from the first
 * two strings of the items array. onCreate inflates the layout looked up by name through
 * ResourceUtil, then initview binds the buttons. A tap on an option reports index 0 or 1 to the
 * listener, cancel reports nothing, and every tap closes the dialog.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.common.utils.ResourceUtil;

public class ActionSheet extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String[] mItems;
    private Button action_sheet_0;
    private Button action_sheet_1;
    private Button cancel;
    private ActionSheetListener mListener;

    public ActionSheet(Context context, String[] items, ActionSheetListener listener) {
        super(context);
        this.mContext = context;
        this.mItems = items;
        this.mListener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestFeature must run before setContentView below, because a window feature cannot be
        // requested once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context ctx = this.mContext;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(ResourceUtil.getLayoutId(ctx, "action_sheet"), null));
        initview();
    }
    private void initview() {
        action_sheet_0 = findViewById(ResourceUtil.getId(mContext,"action_sheet_0"));
        // items needs at least two entries; a shorter array throws here when the dialog is first
        // created.
        action_sheet_0.setText(mItems[0]);
        action_sheet_0.setOnClickListener(this);
        action_sheet_1 = findViewById(ResourceUtil.getId(mContext,"action_sheet_1"));
        action_sheet_1.setText(mItems[1]);
        action_sheet_1.setOnClickListener(this);
        cancel = findViewById(ResourceUtil.getId(mContext,"action_sheet_cancel"));
        cancel.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_sheet_0:
                mListener.didSelectItem(0);
            break;
            case R.id.action_sheet_1:
                mListener.didSelectItem(1);
            break;
            // The cancel button lands here, so it reports no selection.
            default:
            break;
        }
        // Dismiss follows the listener call for every button, including cancel.
        dismiss();
    }

}
