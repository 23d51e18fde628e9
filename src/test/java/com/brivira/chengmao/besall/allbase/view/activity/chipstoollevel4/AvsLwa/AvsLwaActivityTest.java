/*
 * Checks that the Wi-Fi dialog opened from AvsLwaActivity hands the typed network name and
 * password to the screen's fields and info line, then closes itself.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.AvsLwa;

import static com.brivira.chengmao.besall.allbase.view.Screens.launch;
import static com.brivira.chengmao.besall.allbase.view.Screens.tap;
import static com.brivira.chengmao.besall.allbase.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.AvsLwaWifiDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AvsLwaActivityTest {

    @Test
    public void wifiDialogHandsNameAndPasswordToTheScreen() {
        AvsLwaActivity screen = launch(AvsLwaActivity.class);
        assertEquals(screen.getString(R.string.tools_avslwa), text(screen, R.id.tv_title));
        tap(screen, R.id.avs_lwa_wifi);
        // The tap must have shown an AvsLwaWifiDialog as the newest dialog, otherwise this cast
        // fails.
        AvsLwaWifiDialog dialog = (AvsLwaWifiDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.avs_lwa_wifi_name)).setText("HomeNet");
        ((EditText) dialog.findViewById(R.id.avs_lwa_wifi_psw)).setText("s3cret");
        // performClick returns true only when a click listener is set, so this also proves the
        // confirm button is wired.
        assertTrue(dialog.findViewById(R.id.dialog_confirm).performClick());

        assertEquals("HomeNet", screen.wifiName);
        assertEquals("s3cret", screen.wifiPsw);
        // endsWith allows any label in front of the name.
        assertTrue(text(screen, R.id.avs_lwa_wifi_info).endsWith("HomeNet"));
        assertFalse(dialog.isShowing());
    }
}
