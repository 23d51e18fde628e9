/*
 * Checks HomeActivity's agreement panel, which is shown on first start and stored in the
 * "AGREE_KEY" preferences under "Bes_Agree_Key". A stored false means the user agreed, and a
 * stored true means they refused. Agreeing hides the panel and opens a ConfirmDialog, and
 * confirming it requests storage permission. Refusing finishes the activity. Once the user has
 * agreed, the panel stays hidden until the privacy link is tapped, and the entry button opens
 * FunctionChosenActivity.
 */
package com.brivira.chengmao.besall.allbase.view.activity;

import static com.brivira.chengmao.besall.allbase.view.Screens.launch;
import static com.brivira.chengmao.besall.allbase.view.Screens.tap;
import static com.brivira.chengmao.besall.allbase.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.besall.allbase.view.activity.level2.FunctionChosenActivity;
import com.brivira.chengmao.besall.allbase.view.activity.tools.confirmdialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static SharedPreferences agreePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AGREE_KEY", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartShowsTheAgreementAndAgreeAsksForStorage() {
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.agree_view).getVisibility());
        assertEquals(home.getString(R.string.agreement), text(home, R.id.agreeTV));
        assertTrue(text(home, R.id.version_text).startsWith(home.getString(R.string.appVersion) + ": "));
        // Launching writes false for BES_USE_NORMAL_CONNECT. The read defaults to true, so false
        // can only come from the launch.
        assertEquals(false, SPHelper.getPreference(home, "BES_USE_NORMAL_CONNECT", true));

        tap(home, R.id.agree);
        assertEquals(View.GONE, home.findViewById(R.id.agree_view).getVisibility());
        // Agreeing stores false, which is read here with true as the default so that a missing key
        // would fail the test.
        assertFalse(agreePrefs().getBoolean("Bes_Agree_Key", true));
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.permissions_guide), text(dialog, R.id.dialog_text));
        // Confirming the guide dialog closes it and requests the storage permission.
        assertTrue(dialog.findViewById(R.id.dialog_confirm).performClick());
        assertFalse(dialog.isShowing());
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.WRITE_EXTERNAL_STORAGE"));
    }

    @Test
    public void disagreeClosesTheApp() {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, R.id.disagree);
        assertTrue(home.isFinishing());
        // Refusing stores true, which is read with false as the default.
        assertTrue(agreePrefs().getBoolean("Bes_Agree_Key", false));
    }

    @Test
    public void acceptedAgreementStaysHiddenUntilPrivacyAndEnterOpensTheMenu() {
        // commit() writes the preference before the launch, so onCreate finds the agreement
        // already accepted.
        agreePrefs().edit().putBoolean("Bes_Agree_Key", false).commit();
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.agree_view).getVisibility());
        tap(home, R.id.privacy_policy);
        assertEquals(View.VISIBLE, home.findViewById(R.id.agree_view).getVisibility());

        tap(home, R.id.entry_btn);
        // The entry button starts FunctionChosenActivity.
        assertEquals(FunctionChosenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // the options menu as the system builds it
        Menu menu = new PopupMenu(home, home.findViewById(R.id.entry_btn)).getMenu();
        // onCreateOptionsMenu must return true and add a settings item with its string title.
        assertTrue(home.onCreateOptionsMenu(menu));
        assertEquals(home.getString(R.string.settings), menu.findItem(R.id.action_settings).getTitle().toString());
    }
}
