/*
 * Empty presenter contract implemented by WifiListPresenter; it declares no methods.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi.wifilist;

public interface IWifiListPresenter {

}
