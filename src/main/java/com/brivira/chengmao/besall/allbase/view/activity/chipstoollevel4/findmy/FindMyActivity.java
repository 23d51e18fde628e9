package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.findmy;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.PlainToolActivity;

/**
 * Find My screen, opened from FunctionWatchActivity. Nothing stands behind its button,
 * so it shows only its toolbar, titled with the button's text.
 */
public class FindMyActivity extends PlainToolActivity<FindMyActivity> {

    public FindMyActivity() {
        super(R.string.tools_find_my);
    }
}
