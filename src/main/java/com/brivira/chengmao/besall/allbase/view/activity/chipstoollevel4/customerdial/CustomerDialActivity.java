package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customerdial;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.PlainToolActivity;

/**
 * Watch dial screen, opened from FunctionWatchActivity. Nothing stands behind its button,
 * so it shows only its toolbar, titled with the button's text.
 */
public class CustomerDialActivity extends PlainToolActivity<CustomerDialActivity> {

    public CustomerDialActivity() {
        super(R.string.tools_watch_dial);
    }
}
