/*
 * Presenter for the about screen; its only action opens SettingActivity through
 * ActivityUtils.gotoAct, using the given activity as the starting context and an empty Intent.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.aboutus;

import android.content.Intent;

import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.view.activity.tools.SettingActivity.SettingActivity;
import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

public class AboutUsPresenter extends BasePresenter<IAboutUsActivity> implements IAboutUsPresenter {

    @Override
    public void goToSettingActivity(AboutUsActivity activity) {
        Intent intent = new Intent();
        ActivityUtils.gotoAct(intent, activity, SettingActivity.class);
    }

}
