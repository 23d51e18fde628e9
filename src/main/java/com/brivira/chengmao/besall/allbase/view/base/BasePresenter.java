package com.brivira.chengmao.besall.allbase.view.base;

/**
 * Base of the BES screens' presenters; V is the screen's view interface.
 */
public class BasePresenter<V> {

    public BasePresenter() {
    }
}
