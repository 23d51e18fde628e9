package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.commandset;

/**
 * Scroll position of a scrolling panel.
 */
public interface MyScrollViewListener {
    void scrollViewDidScroll(int scrollY, int maxY);
}
