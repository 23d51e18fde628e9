/*
 * Callback for AvsLwaWifiDialog: confirm passes the dialog and both texts; cancel passes nothing.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog;

public interface AvsLwaWifiDialoglistener {
    void confirmYesWithText(AvsLwaWifiDialog dialog,String wifiName, String wifiPsw);

    void confirmNo();
}
