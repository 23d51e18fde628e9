package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.WatchAvs;

/**
 *  View
 *
 */
public interface IWatchAvsActivity {
}
