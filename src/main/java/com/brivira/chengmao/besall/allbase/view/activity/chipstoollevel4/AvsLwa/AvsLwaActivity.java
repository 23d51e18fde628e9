package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.AvsLwa;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.AvsLwaWifiDialog;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.AvsLwaWifiDialoglistener;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

/**
 * AVS LWA screen, opened from FunctionToolsActivity. Its button shows the AvsLwaWifiDialog; the
 * Wi-Fi name and password typed there come back to this screen, which shows the name.
 */
public class AvsLwaActivity extends BaseActivity<AvsLwaActivity, BasePresenter<AvsLwaActivity>> implements View.OnClickListener, AvsLwaWifiDialoglistener {

    private Button avs_lwa_wifi;
    private TextView avs_lwa_wifi_info;
    String wifiName = "";
    String wifiPsw = "";

    @Override
    protected BasePresenter<AvsLwaActivity> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void initBeforeSetContent() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_avslwa;
    }

    @Override
    protected void bindView() {
        avs_lwa_wifi = findViewById(R.id.avs_lwa_wifi);
        avs_lwa_wifi_info = findViewById(R.id.avs_lwa_wifi_info);
    }

    @Override
    protected void initView() {
        inittoolbar(getString(R.string.tools_avslwa));
        avs_lwa_wifi.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.avs_lwa_wifi) {
            new AvsLwaWifiDialog(this, wifiName, this).show();
        }
    }

    @Override
    public void confirmYesWithText(AvsLwaWifiDialog dialog, String wifiName, String wifiPsw) {
        this.wifiName = wifiName;
        this.wifiPsw = wifiPsw;
        avs_lwa_wifi_info.setText(getString(R.string.avs_lwa_wifi_name) + ": " + wifiName);
        dialog.dismiss();
    }

    @Override
    public void confirmNo() {

    }
}
