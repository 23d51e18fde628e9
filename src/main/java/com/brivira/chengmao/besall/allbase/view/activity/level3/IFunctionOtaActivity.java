/*
 * Declares no methods, so any class implementing it takes on no obligations.
 */
package com.brivira.chengmao.besall.allbase.view.activity.level3;

public interface IFunctionOtaActivity {
}
