package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.checkcrc;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.PlainToolActivity;

/**
 * Check CRC screen, opened from FunctionToolsActivity. Nothing stands behind its button,
 * so it shows only its toolbar, titled with the button's text.
 */
public class CheckCrcActivity extends PlainToolActivity<CheckCrcActivity> {

    public CheckCrcActivity() {
        super(R.string.tools_check_crc);
    }
}
