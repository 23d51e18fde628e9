/*
 * Checks that each button of the chip-tools and watch-tools menus starts its screen, whose class
 * name is L4 followed by the given name. Screens marked plain are actually opened, and their title
 * must equal the button's text. The others are checked only by the component of the started
 * intent.
 */
package com.brivira.chengmao.besall.allbase.view.activity.level3;

import static com.brivira.chengmao.besall.allbase.view.Screens.follow;
import static com.brivira.chengmao.besall.allbase.view.Screens.launch;
import static com.brivira.chengmao.besall.allbase.view.Screens.tap;
import static com.brivira.chengmao.besall.allbase.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brivira.chengmao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each button of the chip-tools and watch-tools menus opens its screen; the plain screens of
 * issue 11 show the button's text as their title.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionMenusTest {

    /**
     * The package prefix shared by every screen these menus open, so each check names only the
     * sub-package and class.
     */
    private static final String L4 = "com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.";

    @Test
    public void chipToolsButtonsOpenTheirScreens() throws Exception {
        FunctionToolsActivity menu = launch(FunctionToolsActivity.class);
        assertEquals("BES CHIPS TOOLS", text(menu, R.id.tv_title));
        check(menu, R.id.avslwa, "AvsLwa.AvsLwaActivity", true);
        check(menu, R.id.check_crc, "checkcrc.CheckCrcActivity", true);
        check(menu, R.id.crash_dump, "crashdump.CrashDumpActivity", true);
        check(menu, R.id.log_dump, "logdump.LogDumpActivity", true);
        // Screens passed with plain set to false are checked only by the intent's component name,
        // without being opened.
        check(menu, R.id.EQ, "EQ.EQActivity", false);
        check(menu, R.id.audio_dump, "audiodump.AudioDumpActivity", false);
        check(menu, R.id.ble_wifi, "blewifi.BleWifiActivity", false);
        check(menu, R.id.capsensor, "capsensor.CapSensorActivity", false);
        check(menu, R.id.command_set, "commandset.CommandSetActivity", false);
        check(menu, R.id.custom_command, "customercmd.CustomCmdActivity", false);
        check(menu, R.id.rssi, "rssi.RssiActivity", false);
        check(menu, R.id.rssi_extend, "rssiextend.RssiExtendActivity", false);
        check(menu, R.id.throughput, "throughput.ThroughputActivity", false);
    }

    @Test
    public void watchToolsButtonsOpenTheirScreens() throws Exception {
        FunctionWatchActivity menu = launch(FunctionWatchActivity.class);
        assertEquals("WATCH TOOLS", text(menu, R.id.tv_title));
        check(menu, R.id.find_my, "findmy.FindMyActivity", true);
        check(menu, R.id.watch_dial, "customerdial.CustomerDialActivity", true);
        check(menu, R.id.watch_avs, "WatchAvs.WatchAvsActivity", false);
    }

    /** Taps the button; the screen it asks for must be L4 + screen (opened when plain, to read its title). */
    private static void check(Activity menu, int button, String screen, boolean plain) throws Exception {
        tap(menu, button);
        // Screens that are not plain are checked only by the intent's component name.
        if (!plain) {
            assertEquals(L4 + screen, shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            return;
        }
        // follow yields the activity the menu started, so its class and title can be read.
        Activity opened = follow(menu);
        assertEquals(L4 + screen, opened.getClass().getName());
        assertEquals(text(menu, button), text(opened, R.id.tv_title));
    }
}
