/*
 * Presenter for the settings screen, typed to ISettingActivity; it adds no members to
 * BasePresenter.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.SettingActivity;

import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

public class SettingPresenter extends BasePresenter<ISettingActivity> implements ISettingPresenter {

}
