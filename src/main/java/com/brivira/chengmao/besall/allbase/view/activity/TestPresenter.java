/*
 * Presenter for TestActivity with no members beyond those that BasePresenter provides.
 */
package com.brivira.chengmao.besall.allbase.view.activity;

import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

public class TestPresenter extends BasePresenter<ITestActivity> implements ITestPresenter {
}
