/*
 * Implemented by FunctionToolsActivity and used as FunctionToolsPresenter's type argument; it
 * declares no methods.
 */
package com.brivira.chengmao.besall.allbase.view.activity.level3;

public interface IFunctionToolsActivity {
}
