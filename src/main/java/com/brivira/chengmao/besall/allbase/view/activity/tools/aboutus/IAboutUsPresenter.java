/*
 * Presenter contract whose single call opens settings from AboutUsActivity.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.aboutus;

public interface IAboutUsPresenter {
    void goToSettingActivity(AboutUsActivity activity);
}
