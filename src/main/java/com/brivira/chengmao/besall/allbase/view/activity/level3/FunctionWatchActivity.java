/*
 * Shows the watch tools menu, three buttons that each open one watch tool screen. bindView finds
 * the buttons, title and toolbar. initView sets the heading and the toolbar with an up arrow, and
 * sets this class's onClick as each button's listener. onClick passes the matching activity class
 * to ActivityUtils.gotoAct. The static instance field, set by setInstance and cleared by
 * removeInstance, is the listener and launch context, so it must be set before initView.
 */
package com.brivira.chengmao.besall.allbase.view.activity.level3;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.WatchAvs.WatchAvsActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customerdial.CustomerDialActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.findmy.FindMyActivity;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

public class FunctionWatchActivity extends BaseActivity<IFunctionWatchActivity, FunctionWatchPresenter> implements IFunctionWatchActivity, View.OnClickListener {


    private Button find_my;
    private Button watch_dial;
    private Button watch_avs;
    /**
     * Static reference shared by every object of this class; the latest setInstance call wins and
     * removeInstance clears it.
     */
    private static FunctionWatchActivity instance;
    @Override
    protected FunctionWatchPresenter createPresenter() {
        return new FunctionWatchPresenter();
    }

    @Override
    protected void initBeforeSetContent() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_watchfunction;
    }

    @Override
    protected void bindView() {
        find_my = findViewById(R.id.find_my);
        watch_dial = findViewById(R.id.watch_dial);
        watch_avs = findViewById(R.id.watch_avs);
        tv_title = findViewById(R.id.tv_title);
        mToolbar = findViewById(R.id.toolbar);
    }

    /**
     * All three listeners use the static instance, so setInstance must have run first; the toolbar
     * setup placed between them does not affect the listeners.
     */
    @Override
    protected void initView() {
        find_my.setOnClickListener(instance);
        tv_title.setText("WATCH TOOLS");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        watch_dial.setOnClickListener(instance);
        watch_avs.setOnClickListener(instance);
    }

    @Override
    protected void setInstance() {
        instance = this;
    }

    @Override
    protected void removeInstance() {
        instance = null;
    }

    /**
     * The up arrow closes this screen, and the superclass result is still returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of the three button ids starts its tool by handing a fresh empty Intent to
     * ActivityUtils.gotoAct; any other id matches no case and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.find_my:
            {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, FindMyActivity.class);
                break;
            }
            case R.id.watch_dial:{
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, CustomerDialActivity.class);
                break;
            }
            case R.id.watch_avs:{
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, WatchAvsActivity.class);
                break;
            }
        }

    }
}
