/*
 * Presenter for the chip tools screen; it adds nothing to BasePresenter.
 */
package com.brivira.chengmao.besall.allbase.view.activity.level3;

import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

public class FunctionToolsPresenter extends BasePresenter<IFunctionToolsActivity> implements IFunctionToolsPresenter {
}
