package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.findmy;

import android.view.MenuItem;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

/**
 * Find My screen, opened from FunctionWatchActivity. Nothing stands behind its button in the first commit,
 * so it shows only its toolbar, titled with the button's text.
 */
public class FindMyActivity extends BaseActivity<FindMyActivity, BasePresenter<FindMyActivity>> {

    @Override
    protected BasePresenter<FindMyActivity> createPresenter() {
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
        inittoolbar(getString(R.string.tools_find_my));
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
