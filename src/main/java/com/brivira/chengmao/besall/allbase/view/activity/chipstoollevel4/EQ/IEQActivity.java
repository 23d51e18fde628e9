package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.EQ;

/**
 *  View
 *
 */
public interface IEQActivity {
}
