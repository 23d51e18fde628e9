/*
 * Shows the chip tools menu, a screen of thirteen buttons that each open one tool screen, by
 * filling in the hooks of BaseActivity. bindView looks up the buttons, title and toolbar. initView
 * wires every button to this class's onClick and sets up the toolbar with an up arrow. onClick
 * maps the clicked id to a target activity class and hands it to ActivityUtils.gotoAct. The static
 * instance field, set by setInstance and cleared by removeInstance, serves as listener and launch
 * context, so it must be set before initView runs and before any click.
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
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.AvsLwa.AvsLwaActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.EQ.EQActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.audiodump.AudioDumpActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi.BleWifiActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.capsensor.CapSensorActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.checkcrc.CheckCrcActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.commandset.CommandSetActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.crashdump.CrashDumpActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customercmd.CustomCmdActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.logdump.LogDumpActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.rssi.RssiActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.rssiextend.RssiExtendActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.throughput.ThroughputActivity;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

public class FunctionToolsActivity extends BaseActivity<IFunctionToolsActivity, FunctionToolsPresenter> implements IFunctionToolsActivity, View.OnClickListener {


    /**
     * One button per tool; each is bound in bindView by its matching layout id and routed in
     * onClick to its own activity.
     */
    private Button audio_dump;
    private Button avslwa;
    private Button check_crc;
    private Button EQ;
    private Button log_dump;
    private Button command_set;
    private Button throughput;
    private Button rssi_extend;
    private Button crash_dump;
    private Button capsensor;
    private Button rssi;
    private Button custom_command;
    private Button ble_wifi;

    /**
     * Static reference shared by every object of this class: the latest setInstance call wins and
     * any removeInstance call clears it. It serves as both click listener and launch context.
     */
    private static FunctionToolsActivity instance;

    /**
     * The presenter adds nothing beyond BasePresenter; it only fills the type slot the base class
     * expects.
     */
    @Override
    protected FunctionToolsPresenter createPresenter() {
        return new FunctionToolsPresenter();
    }

    /**
     * Nothing needs to happen before the layout is set for this screen.
     */
    @Override
    protected void initBeforeSetContent() {

    }

    /**
     * This layout must contain every id looked up in bindView, since a missing id leaves that
     * field null and initView would then throw on it.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_chipstollfunction;
    }

    /**
     * tv_title and mToolbar are not declared here, so they are inherited fields; initView reads
     * both, so this lookup has to run first.
     */
    @Override
    protected void bindView() {
        avslwa = findViewById(R.id.avslwa);
        rssi = findViewById(R.id.rssi);
        rssi_extend = findViewById(R.id.rssi_extend);
        audio_dump = findViewById(R.id.audio_dump);
        log_dump = findViewById(R.id.log_dump);
        crash_dump = findViewById(R.id.crash_dump);
        custom_command = findViewById(R.id.custom_command);
        ble_wifi = findViewById(R.id.ble_wifi);
        tv_title = findViewById(R.id.tv_title);
        EQ = findViewById(R.id.EQ);
        throughput = findViewById(R.id.throughput);
        capsensor = findViewById(R.id.capsensor);
        check_crc = findViewById(R.id.check_crc);

        command_set = findViewById(R.id.command_set);
        mToolbar = findViewById(R.id.toolbar);


    }

    /**
     * Every listener is the static instance, not this, so setInstance must already have run; with
     * instance still null, each setOnClickListener(null) would leave the button without a handler.
     */
    @Override
    protected void initView() {

        avslwa.setOnClickListener(instance);
        rssi.setOnClickListener(instance);
        rssi_extend.setOnClickListener(instance);
        audio_dump.setOnClickListener(instance);
        log_dump.setOnClickListener(instance);
        crash_dump.setOnClickListener(instance);
        custom_command.setOnClickListener(instance);
        ble_wifi.setOnClickListener(instance);
        EQ.setOnClickListener(instance);
        throughput.setOnClickListener(instance);
        capsensor.setOnClickListener(instance);
        check_crc.setOnClickListener(instance);

        command_set.setOnClickListener(instance);

        tv_title.setText("BES CHIPS TOOLS");
        // The toolbar's own title is blanked so that the heading comes from tv_title alone.
        mToolbar.setTitle("");

        // setSupportActionBar has to come before the getSupportActionBar calls, otherwise they
        // would not return the bar backed by mToolbar and could return null.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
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
     * The up arrow (android.R.id.home) closes this screen; the item is still passed to the
     * superclass, whose result is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each button id to one tool screen. For example, a tap on EQ matches case R.id.EQ and
     * passes a fresh empty Intent, the instance and EQActivity.class to ActivityUtils.gotoAct; no
     * extras are added for any tool.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.EQ: {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, EQActivity.class);
                break;
            }

            case R.id.audio_dump: {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, AudioDumpActivity.class);
                break;
            }

            case R.id.avslwa: {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, AvsLwaActivity.class);
                break;
            }

            case R.id.ble_wifi: {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, BleWifiActivity.class);
                break;
            }

            case R.id.capsensor: {

                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, CapSensorActivity.class);
                break;

            }

            case R.id.check_crc: {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, CheckCrcActivity.class);
                break;
            }
            case R.id.command_set: {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, CommandSetActivity.class);
                break;
            }
            case R.id.crash_dump: {

                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, CrashDumpActivity.class);
                break;

            }
            case R.id.custom_command: {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, CustomCmdActivity.class);
                break;
            }

            case R.id.log_dump: {

                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, LogDumpActivity.class);
                break;

            }
            case R.id.rssi: {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, RssiActivity.class);
                break;
            }
            case R.id.rssi_extend: {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, RssiExtendActivity.class);

                break;
            }
            case R.id.throughput: {
                Intent intent = new Intent();
                ActivityUtils.gotoAct(intent, instance, ThroughputActivity.class);
                break;
            }

            // Clicks from views other than the thirteen tool buttons are ignored.
            default:
                break;
        }


    }
}
