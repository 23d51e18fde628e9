/*
 * Empty view contract that SettingActivity implements and SettingPresenter is typed against.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.SettingActivity;

public interface ISettingActivity {

}
