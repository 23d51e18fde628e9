/*
 * Empty presenter contract implemented by TestPresenter; it declares no methods.
 */
package com.brivira.chengmao.besall.allbase.view.activity;

public interface ITestPresenter {
}
