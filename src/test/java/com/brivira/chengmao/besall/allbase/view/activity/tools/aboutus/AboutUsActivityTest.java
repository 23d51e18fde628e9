/*
 * Launches AboutUsActivity and checks its title and version line. It walks the agreement view
 * through agree and privacy policy, then opens settings from the options menu, reading the menu
 * and the started activity through Robolectric shadows.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.aboutus;

import static com.brivira.chengmao.besall.allbase.view.Screens.launch;
import static com.brivira.chengmao.besall.allbase.view.Screens.tap;
import static com.brivira.chengmao.besall.allbase.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.view.activity.tools.SettingActivity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsVersionAndAgreementAndItsMenuOpensSettings() {
        AboutUsActivity about = launch(AboutUsActivity.class);
        assertEquals("BES TOOLS", text(about, R.id.tv_title));
        assertTrue(text(about, R.id.version_text).startsWith(about.getString(R.string.appVersion) + ": "));
        assertEquals(View.VISIBLE, about.findViewById(R.id.agree_view).getVisibility());
        tap(about, R.id.agree);
        assertEquals(View.GONE, about.findViewById(R.id.agree_view).getVisibility());
        // Read with default true, so only a stored false passes: agree writes Bes_Agree_Key as
        // false to the AGREE_KEY preferences.
        assertFalse(about.getSharedPreferences("AGREE_KEY", Context.MODE_PRIVATE).getBoolean("Bes_Agree_Key", true));
        tap(about, R.id.privacy_policy);
        // The privacy policy link shows the agreement view again after agree hid it.
        assertEquals(View.VISIBLE, about.findViewById(R.id.agree_view).getVisibility());

        assertTrue(shadowOf(about).getOptionsMenu().findItem(R.id.action_settings).isVisible());
        shadowOf(about).clickMenuItem(R.id.action_settings);
        // The settings item starts SettingActivity, seen as the next started intent.
        assertEquals(SettingActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
