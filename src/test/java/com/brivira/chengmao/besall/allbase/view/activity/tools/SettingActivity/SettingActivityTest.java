/*
 * Launches SettingActivity and checks two things: that its switches and interval fields write the
 * preferences read back through SPHelper, and that its OTA file list shows, reports and deletes
 * files. Each preference is read with a default that differs from the expected value, so a passing
 * check proves a write took place.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.SettingActivity;

import static com.brivira.chengmao.besall.allbase.view.Screens.idle;
import static com.brivira.chengmao.besall.allbase.view.Screens.launch;
import static com.brivira.chengmao.besall.allbase.view.Screens.tap;
import static com.brivira.chengmao.besall.allbase.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.ConfirmDialog;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesAndIntervalsWriteThePreferences() {
        SettingActivity setting = launch(SettingActivity.class);
        assertEquals(setting.getString(R.string.settings), text(setting, R.id.tv_title));
        // switches[i] writes the preference keys[i], so the two arrays must keep the same length
        // and order.
        int[] switches = {R.id.switchButton_tota, R.id.switchButton_totav2, R.id.switchButton, R.id.switchButton_phy2m, R.id.switchButton_use_normal_connect};
        String[] keys = {"BES_TOTA_ENCRYPTION_KEY", "BES_TOTA_USE_TOTAV2", "BES_SAVE_LOG", "BES_USE_PHY_2M", "BES_USE_NORMAL_CONNECT"};
        for (int i = 0; i < switches.length; i++) {
            SwitchButton button = setting.findViewById(switches[i]);
            boolean was = button.isChecked();
            button.toggle(false); // what a tap ends in, without the animation
            // The default is the old state, so a missing write reads back as was and fails.
            assertEquals(keys[i], !was, SPHelper.getPreference(setting, keys[i], was));
        }

        EditText ble = setting.findViewById(R.id.ble_interval);
        EditText spp = setting.findViewById(R.id.spp_interval);
        // At launch the interval fields are locked and the BLE field shows 50.
        assertFalse(ble.isEnabled());
        assertEquals("50", ble.getText().toString());
        // The first tap on ack_btn_0 unlocks the fields and stores BES_default_INTERVAL as false.
        tap(setting, R.id.ack_btn_0);
        assertTrue(ble.isEnabled());
        assertEquals(false, SPHelper.getPreference(setting, "BES_default_INTERVAL", true));
        // Edits are stored as soon as the text changes, with no separate save step.
        ble.setText("80");
        spp.setText("40");
        assertEquals("80", SPHelper.getPreference(setting, "BES_BLE_INTERVAL", ""));
        assertEquals("40", SPHelper.getPreference(setting, "BES_SPP_INTERVAL", ""));
        // A second tap locks the fields again, sets BES_SPP_INTERVAL back to 30 and
        // BES_default_INTERVAL to true.
        tap(setting, R.id.ack_btn_0);
        assertFalse(spp.isEnabled());
        assertEquals("30", SPHelper.getPreference(setting, "BES_SPP_INTERVAL", ""));
        assertEquals(true, SPHelper.getPreference(setting, "BES_default_INTERVAL", false));
    }

    @Test
    public void otaFileListShowsThePathAndDeletesAfterConfirming() throws IOException {
        File ota = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("OTA"), "mino OTA.bin");
        assertTrue(ota.createNewFile());
        // The OTA folder gets a .bin file and a .txt file, yet only the .bin file is listed.
        assertTrue(new File(ota.getParentFile(), "notes.txt").createNewFile());
        SettingActivity setting = launch(SettingActivity.class);
        ListView list = setting.findViewById(R.id.locolLog_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("mino OTA.bin", ((android.widget.TextView) row.findViewById(R.id.setting_path)).getText().toString());

        row.findViewById(R.id.path_button).performClick();
        idle();
        // The path button toasts the file's full path, not just the name shown in the row.
        assertEquals(ota.getPath(), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.delete_button).performClick();
        idle();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog text is the delete string, a space, then the file name.
        assertEquals(setting.getString(R.string.delete) + " mino OTA.bin", text(dialog, R.id.dialog_text));
        dialog.findViewById(R.id.dialog_cancel).performClick();
        // Cancel closes the dialog and leaves the file on disk.
        assertTrue(ota.exists());

        // A new row view is taken for the second delete; confirming removes the file and empties
        // the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertFalse(ota.exists());
        assertEquals(0, ((ListView) setting.findViewById(R.id.locolLog_list)).getAdapter().getCount());
    }
}
