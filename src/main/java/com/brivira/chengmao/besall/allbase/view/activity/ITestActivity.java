/*
 * Empty view contract implemented by TestActivity and used as TestPresenter's type.
 */
package com.brivira.chengmao.besall.allbase.view.activity;

public interface ITestActivity {

}
