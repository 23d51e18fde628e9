/*
 * Implemented by FunctionWatchActivity and used as FunctionWatchPresenter's type argument; it
 * declares no methods.
 */
package com.brivira.chengmao.besall.allbase.view.activity.level3;

public interface IFunctionWatchActivity {
}
