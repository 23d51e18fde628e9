package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi.wifilist.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the Wi-Fi list: one SSID per row, in the order they were added.
 */
public class WifiAdapter extends ArrayAdapter<String> {

    public WifiAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
