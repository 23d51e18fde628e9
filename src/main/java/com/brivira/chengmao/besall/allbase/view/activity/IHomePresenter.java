/*
 * Empty presenter contract that HomePresenter implements; it declares no methods.
 */
package com.brivira.chengmao.besall.allbase.view.activity;

public interface IHomePresenter {
}
