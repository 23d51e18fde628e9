/*
 * Empty view contract that CapSensorPresenter is typed on; it declares no methods.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.capsensor;

public interface ICapSensorActivity {

}
