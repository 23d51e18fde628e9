/*
 * Implemented by FunctionWatchPresenter; it declares no methods, so it requires nothing.
 */
package com.brivira.chengmao.besall.allbase.view.activity.level3;

public interface IFunctionWatchPresenter {
}
