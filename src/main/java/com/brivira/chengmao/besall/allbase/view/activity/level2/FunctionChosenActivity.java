/*
 * A menu screen of three buttons, each opening one screen through ActivityUtils.gotoAct with an
 * empty Intent. BaseActivity.onCreate calls setInstance before bindView and initView, so the
 * static instance already holds this activity when initView registers it as every button's click
 * listener.
 */
package com.brivira.chengmao.besall.allbase.view.activity.level2;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.level3.FunctionToolsActivity;
import com.brivira.chengmao.besall.allbase.view.activity.level3.FunctionWatchActivity;
import com.brivira.chengmao.besall.allbase.view.activity.tools.aboutus.AboutUsActivity;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

/**
 * Level-2 menu opened by HomeActivity's entry button: chip tools, watch tools and about.
 */
public class FunctionChosenActivity extends BaseActivity<FunctionChosenActivity, BasePresenter<FunctionChosenActivity>> implements View.OnClickListener {

    private Button chips_tools;
    private Button watch_tools;
    private Button about_us;

    /**
     * Holds the live screen from setInstance until removeInstance; the listeners and the launches
     * both go through it.
     */
    private static FunctionChosenActivity instance;

    @Override
    protected BasePresenter<FunctionChosenActivity> createPresenter() {
        return new BasePresenter<>();
    }

    /**
     * Nothing has to happen before setContentView here.
     */
    @Override
    protected void initBeforeSetContent() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_functionchosen;
    }

    @Override
    protected void bindView() {
        chips_tools = findViewById(R.id.chips_tools);
        watch_tools = findViewById(R.id.watch_tools);
        about_us = findViewById(R.id.about_us);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.bes_functions));
        // This relies on setInstance having run first; with instance still null, no listener would
        // be registered and the buttons would do nothing.
        chips_tools.setOnClickListener(instance);
        watch_tools.setOnClickListener(instance);
        about_us.setOnClickListener(instance);
    }

    @Override
    protected void setInstance() {
        instance = this;
    }

    @Override
    protected void removeInstance() {
        instance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the back arrow that inittoolbar enables; finish closes this menu, and
        // the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each button id opens its own screen; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.chips_tools:
                ActivityUtils.gotoAct(new Intent(), instance, FunctionToolsActivity.class);
                break;
            case R.id.watch_tools:
                ActivityUtils.gotoAct(new Intent(), instance, FunctionWatchActivity.class);
                break;
            case R.id.about_us:
                ActivityUtils.gotoAct(new Intent(), instance, AboutUsActivity.class);
                break;
            default:
                break;
        }
    }
}
