/*
 * Callback pair that ConfirmDialog invokes from its confirm and cancel buttons.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog;

public interface ConfirmDialoglistener {
    void confirmYes();
    void confirmNo();
}
