/*
 * Drives MainActivity under Robolectric through its launch intent and checks what a host page
 * would see: the extras read back, the bound layout and toolbar, the language switch, bottom
 * navigation, snack messages from the view model, the Bluetooth and location prompts, and the back
 * control that returns to the caller. Each test starts the activity through launch, which builds
 * it from an Intent whose extras come as key/value pairs and closes any earlier controller first.
 * The @After hook closes the last controller. Small helpers reach the activity's view model, the
 * nav controller of the nav host fragment, and the snackbar text once the main looper has run.
 */
package com.brivira.chengmao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.brivira.chengmao.GaiaClientApplication;
import com.brivira.chengmao.R;
import com.brivira.chengmao.core.GaiaClientService;
import com.brivira.chengmao.core.bluetooth.data.ConnectionState;
import com.brivira.chengmao.core.bluetooth.data.Link;
import com.brivira.chengmao.databinding.ActivityMainBinding;
import com.brivira.chengmao.ui.common.SnackMessage;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * MainActivity as the uni-app host opens it: created by Robolectric from the manifest, with extras.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Location permissions are always granted or denied together as a pair in the Bluetooth and
     * permission tests.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * The Robolectric application shared by each test's activities; its resources, shared
     * preferences, package manager shadow and started activities are where the tests look for side
     * effects.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity under test is kept here so launch can close it before a relaunch and close()
     * can tear it down after each test.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Extras are read in pairs, key then value, so an odd count throws
     * ArrayIndexOutOfBoundsException at the last key; for example ("Language", "japanese") puts
     * one string extra. setup() takes the activity through create, start, resume and visible, so
     * its startup requests have already been made when this returns.
     */
    private MainActivity launch(String... extras) {
        Intent intent = new Intent(app, MainActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // A test may launch twice, as the language test does; closing the first controller
        // destroys that activity before the next one is built.
        if (controller != null) {
            controller.close();
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Requires that every test has launched an activity: JUnit makes a new instance per test, so
     * controller would otherwise be null here.
     */
    @After
    public void close() {
        controller.close();
    }

    /**
     * Returns the view model held in the activity's ViewModelStore under the class's default key,
     * so a test reaches the instance the activity gets the same way.
     */
    private static MainActivityViewModel viewModel(MainActivity activity) {
        return new ViewModelProvider(activity).get(MainActivityViewModel.class);
    }

    private static NavController navController(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private static BottomNavigationView navView(MainActivity activity) {
        return activity.findViewById(R.id.nav_view);
    }

    /**
     * The looper runs for a second of fake time first, so a snackbar show or dismiss posted by an
     * observer has taken effect; the result is null when no snackbar view is attached.
     */
    private static TextView snackText(Activity activity) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity.findViewById(com.google.android.material.R.id.snackbar_text);
    }

    /**
     * Each launch extra is read back through its getter, with keys as the activity expects them,
     * FromePage included; the start destination is the connection screen, with no up arrow and
     * five bottom items.
     */
    @Test
    public void opensWithItsExtrasTheBoundLayoutAndTheLogoWithTheVersionTitle() {
        MainActivity activity = launch("BluetoothName", "Earbuds", "address", "00:11:22:33:44:55", "FromePage", "home");

        assertEquals("Earbuds", activity.getBluetoothName());
        assertEquals("00:11:22:33:44:55", activity.getBluetoothAddress());
        assertEquals("home", activity.getFromPage());
        View root = activity.findViewById(R.id.container);
        assertTrue(DataBindingUtil.getBinding(root) instanceof ActivityMainBinding);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Version 2.4.1", bar.getTitle().toString());
        assertTrue(((Toolbar) activity.findViewById(R.id.top_bar)).getLogo() != null);
        // Masking with DISPLAY_HOME_AS_UP isolates that single flag, so zero means no up arrow is
        // shown on the start destination.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(R.id.navigation_connection, navController(activity).getCurrentDestination().getId());
        assertEquals(View.VISIBLE, navView(activity).getVisibility());
        assertEquals(5, navView(activity).getMenu().size());

        // updateTitle replaces the version title set at startup on the same action bar.
        activity.updateTitle("Settings");
        assertEquals("Settings", bar.getTitle().toString());
    }

    /**
     * An unknown value leaves the default English locale and stores nothing under language in the
     * user preferences; a known name sets the locale on both the activity's and the application's
     * resources and saves its two-letter code.
     */
    @Test
    public void theLanguageExtraSwitchesAndStoresTheAppLanguageAndAnUnknownOneIsIgnored() {
        launch("Language", "klingon");
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        assertFalse(app.getSharedPreferences("user", Context.MODE_PRIVATE).contains("language"));

        // The second launch closes the first activity, so the ja checks come from a fresh one.
        MainActivity activity = launch("Language", "japanese");
        assertEquals("ja", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals("ja", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals("ja", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("language", null));
    }

    /**
     * Selecting a bottom item navigates; android.R.id.home, the item the up arrow sends, then
     * returns to the connection destination, and onOptionsItemSelected reports it handled.
     */
    @Test
    public void theBottomBarOpensTheDestinationsAndUpGoesBack() {
        MainActivity activity = launch();
        navView(activity).setSelectedItemId(R.id.navigation_information);
        assertEquals(R.id.navigation_information, navController(activity).getCurrentDestination().getId());

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(R.id.navigation_connection, navController(activity).getCurrentDestination().getId());
    }

    /**
     * The view model's snack message becomes a snackbar with its text and action; destination
     * changes toggle the bottom bar without losing the message, and a null message removes the
     * snackbar.
     */
    @Test
    public void snackMessagesShowWithTheirActionFollowTheBottomBarAndANullOneClears() {
        MainActivity activity = launch();
        MainActivityViewModel vm = viewModel(activity);
        // A one-element array lets the lambda set a flag the test can read, since a lambda can
        // only capture effectively final locals.
        boolean[] clicked = {false};
        vm.setSnackMessage(new SnackMessage("Hello", Snackbar.LENGTH_INDEFINITE, R.string.button_go_to_settings, v -> clicked[0] = true));
        assertEquals("Hello", snackText(activity).getText().toString());

        // off the top-level destinations the bottom bar hides and the snackbar is shown again
        vm.onDestinationChanged(0);
        assertEquals(View.GONE, navView(activity).getVisibility());
        assertEquals("Hello", snackText(activity).getText().toString());
        vm.onDestinationChanged(R.id.navigation_connection);
        assertEquals(View.VISIBLE, navView(activity).getVisibility());

        // Clicking the action runs the listener given in the SnackMessage, which the clicked flag
        // shows.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(clicked[0]);

        vm.setSnackMessage(new SnackMessage("Again", Snackbar.LENGTH_INDEFINITE, R.string.button_go_to_settings, v -> { }));
        assertEquals("Again", snackText(activity).getText().toString());
        vm.setSnackMessage(null);
        // After the null message and an idle, no snackbar text view is left in the hierarchy.
        assertNull(snackText(activity));
    }

    /**
     * Location is granted before launch, so the Bluetooth prompt is tested on its own; cancelling
     * it starts no new request, but a later STATE_OFF broadcast asks again.
     */
    @Test
    public void bluetoothTurnedOffIsAskedToBeTurnedOn() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        shadowOf(app).grantPermissions(FINE, COARSE);
        MainActivity activity = launch();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // Handing RESULT_CANCELED back through the shadow runs the activity's result handling; the
        // null check then shows that a refusal is not followed by another request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // turned off again while the screen is open
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Broadcasts reach registered receivers through the main looper, so it is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * While the rationale flag is true, a double denial requests the permissions again with no
     * snackbar; once it is false, a denial stops asking and shows the settings snackbar, whose
     * action opens this app's details page in a new task.
     */
    @Test
    public void aDeniedLocationIsAskedAgainAndAPermanentDenialOffersTheAppSettings() {
        MainActivity activity = launch();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, true);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Called by hand with the first request's code and permissions, as the system would after
        // the dialog.
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, denied);

        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, second);
        assertNull(snackText(activity));

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, false);
        activity.onRequestPermissionsResult(second.requestCode, second.requestedPermissions, denied);
        // assertSame shows that no new request followed the permanent denial.
        assertSame(second, shadowOf(activity).getLastRequestedPermission());
        assertEquals(app.getString(R.string.error_location_permissions_message), snackText(activity).getText().toString());

        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI naming this app's package.
        assertEquals("package:com.brivira.chengmao", settings.getDataString());
        // Only the NEW_TASK bit is checked, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * A CONNECTED state published for a link sets the battery repository's link; the top bar's
     * back control then clears that link, sets RESULT_OK and finishes the activity.
     */
    @Test
    public void backToUniappDisconnectsReturnsOkAndFinishes() {
        MainActivity activity = launch();
        Link link = new Link("00:11:22:33:44:55");
        // Publishing through the service's publication manager is what reaches the repository, as
        // the assertSame below shows.
        GaiaClientService.getPublicationManager().publishConnectionState(link, ConnectionState.CONNECTED);
        GaiaClientApplication application = GaiaClientApplication.getInstance();
        assertSame(link, application.batteryRepository.getLink());

        ArrayList<View> back = new ArrayList<>();
        // The control is found by its text instead of an id; FIND_VIEWS_WITH_TEXT collects the top
        // bar's views whose text contains the back string.
        activity.findViewById(R.id.top_bar).findViewsWithText(back, app.getString(R.string.back), View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick(); // the top bar's back control

        assertNull(application.batteryRepository.getLink());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
