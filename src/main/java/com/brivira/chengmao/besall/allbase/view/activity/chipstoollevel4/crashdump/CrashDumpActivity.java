package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.crashdump;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.PlainToolActivity;

/**
 * Crash dump screen, opened from FunctionToolsActivity. Nothing stands behind its button,
 * so it shows only its toolbar, titled with the button's text.
 */
public class CrashDumpActivity extends PlainToolActivity<CrashDumpActivity> {

    public CrashDumpActivity() {
        super(R.string.tools_crash_dump);
    }
}
