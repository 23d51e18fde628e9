package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.AvsLwa;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.PlainToolActivity;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.AvsLwaWifiDialog;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.AvsLwaWifiDialoglistener;

/**
 * AVS LWA screen, opened from FunctionToolsActivity. Its button shows the AvsLwaWifiDialog; the
 * Wi-Fi name and password typed there come back to this screen, which shows the name. It is a
 * plain tool screen with its own layout.
 */
public class AvsLwaActivity extends PlainToolActivity<AvsLwaActivity> implements View.OnClickListener, AvsLwaWifiDialoglistener {

    private Button avs_lwa_wifi;
    private TextView avs_lwa_wifi_info;
    String wifiName = "";
    String wifiPsw = "";

    public AvsLwaActivity() {
        super(R.string.tools_avslwa);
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
        super.initView();
        avs_lwa_wifi.setOnClickListener(this);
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
