package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4;

import android.view.MenuItem;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

/**
 * Base of the plain tool screens: a toolbar titled with the screen's button text, whose back arrow
 * closes the screen. By default the layout is act_plain_tool, the toolbar alone (the screens that
 * nothing stands behind); a screen with views of its own overrides
 * getContentViewId, bindView and initView (calling super).
 */
public abstract class PlainToolActivity<V> extends BaseActivity<V, BasePresenter<V>> {

    private final int titleId;

    protected PlainToolActivity(int titleId) {
        this.titleId = titleId;
    }

    @Override
    protected BasePresenter<V> createPresenter() {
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
        inittoolbar(getString(titleId));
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
