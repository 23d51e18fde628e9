/*
 * Home screen presenter that adds nothing to BasePresenter, which is typed to the IHomeActivity
 * view.
 */
package com.brivira.chengmao.besall.allbase.view.activity;

import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

public class HomePresenter extends BasePresenter<IHomeActivity> implements IHomePresenter {

    public HomePresenter() {
        super();
    }

}
