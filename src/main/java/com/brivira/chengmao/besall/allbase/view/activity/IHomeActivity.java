/*
 * Empty view contract that HomeActivity implements and HomePresenter is typed against.
 */
package com.brivira.chengmao.besall.allbase.view.activity;

public interface IHomeActivity {
}
