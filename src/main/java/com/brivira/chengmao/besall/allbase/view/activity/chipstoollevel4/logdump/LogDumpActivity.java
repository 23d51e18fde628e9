package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.logdump;

import android.view.MenuItem;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

/**
 * Log dump screen, opened from FunctionToolsActivity. Nothing stands behind its button in the first commit,
 * so it shows only its toolbar, titled with the button's text.
 */
public class LogDumpActivity extends BaseActivity<LogDumpActivity, BasePresenter<LogDumpActivity>> {

    @Override
    protected BasePresenter<LogDumpActivity> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void initBeforeSetContent() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_plain_tool;
    }

    @Override
    protected void bindView() {

    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.tools_log_dump));
    }

    @Override
    protected void setInstance() {

    }

    @Override
    protected void removeInstance() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
