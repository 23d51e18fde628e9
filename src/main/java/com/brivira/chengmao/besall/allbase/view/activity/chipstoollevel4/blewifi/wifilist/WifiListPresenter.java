/*
 * Presenter for the Wi-Fi list screen; it holds only a log tag and adds nothing to BasePresenter.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi.wifilist;

import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

public class WifiListPresenter extends BasePresenter<IWifiListActivity>
        implements IWifiListPresenter {

    private final String TAG = this.getClass().getSimpleName();
}
