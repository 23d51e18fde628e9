package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.rssiextend;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.service.base.BesBaseService;
import com.brivira.chengmao.besall.allbase.bluetooth.service.rssiextend.RssiExtendService;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.rssi.RssiActivity;

/**
 * RSSI extend screen: the RSSI screen reading the extended RSSI report a second after each reply
 * through RssiExtendService until Stop; each decoded report is shown (RssiExtendService also
 * writes it to the RssiExtendLog files) and the raw replies go to the log.
 */
public class RssiExtendActivity extends RssiActivity {

    @Override
    protected int titleId() {
        return R.string.toolscreens_rssi_extend_title;
    }

    @Override
    protected BesBaseService newService() {
        return new RssiExtendService(mServiceConfig, this, this);
    }

    @Override
    protected void readStart(BesBaseService service) {
        ((RssiExtendService) service).RssiReadStart(this);
    }
}
