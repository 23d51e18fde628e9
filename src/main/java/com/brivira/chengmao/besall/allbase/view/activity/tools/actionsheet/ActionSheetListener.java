/*
 * Callback receiving the index, 0 or 1, of the tapped ActionSheet option.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.actionsheet;

public interface ActionSheetListener {
    public void didSelectItem(int position);
}
