package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.logdump;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.PlainToolActivity;

/**
 * Log dump screen, opened from FunctionToolsActivity. Nothing stands behind its button,
 * so it shows only its toolbar, titled with the button's text.
 */
public class LogDumpActivity extends PlainToolActivity<LogDumpActivity> {

    public LogDumpActivity() {
        super(R.string.tools_log_dump);
    }
}
