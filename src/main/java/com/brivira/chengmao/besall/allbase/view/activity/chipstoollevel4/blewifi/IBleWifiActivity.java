/*
 * Empty view type that parameterizes the BLE Wi-Fi presenter's base class.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi;

public interface IBleWifiActivity {
}
