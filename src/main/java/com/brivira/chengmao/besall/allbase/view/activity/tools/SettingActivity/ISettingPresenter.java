/*
 * Empty presenter contract implemented by SettingPresenter; it declares no methods.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.SettingActivity;

public interface ISettingPresenter {
}
