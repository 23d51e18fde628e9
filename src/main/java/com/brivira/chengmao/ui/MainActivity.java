/*
 * Sets up the app's main screen from the launching intent: it stores the Bluetooth name, address
 * and source page, and applies a requested language before inflating the layout.
 * MainActivityViewModel is the hub for the rest. Navigation destination changes are reported to
 * it, and its observed values drive the bottom bar, the app bar icon, the Bluetooth enable prompt,
 * snack messages and location permission handling. Permission results from the base class also
 * reach the view model through the two overrides and come back through onPermissionStateChanged.
 * mViewModel must be assigned in onCreate before subscribeUI runs and before any launcher or
 * permission callback uses it.
 */
package com.brivira.chengmao.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.brivira.chengmao.R;
import com.brivira.chengmao.databinding.ActivityMainBinding;
import com.brivira.chengmao.ui.common.SnackMessage;
import com.brivira.chengmao.ui.connection.ConnectionFragment;
import com.brivira.chengmao.utils.LanguageUtil;
import com.brivira.chengmao.utils.SpUserUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class MainActivity extends Hilt_MainActivity {

    private MainActivityViewModel mViewModel;
    private ActivityMainBinding mBinding;
    private String bluetoothName;
    private String bluetoothAddress;
    private String FromePage;
    /**
     * Top-level destinations; the app bar shows no back arrow on these, and they feed
     * AppBarConfiguration in initNavigationController.
     */
    private final Integer[] NAVIGATION_WITHOUT_BACK_ARROW = {
            R.id.navigation_discovery,
            R.id.navigation_connection,
            R.id.navigation_information,
            R.id.navigation_settings,
            R.id.navigation_upgrade_progress
    };
    /**
     * The snackbar currently shown, or null when none is showing; onSnackMessage replaces it and
     * the action click clears it.
     */
    private Snackbar snackbar = null;
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started. The callback clears the dialog flag whatever result the user
     * gave to the enable-Bluetooth prompt.
     */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) ->
            mViewModel.setBluetoothDialogActive(false)
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getStringExtra returns null for any missing extra, so the three fields and the language
        // may each be null.
        if(intent!=null){
            bluetoothName = intent.getStringExtra("BluetoothName");
            bluetoothAddress = intent.getStringExtra("address");
            FromePage = intent.getStringExtra("FromePage");
            String language = intent.getStringExtra("Language");
            // Only three values are recognised, and "japanese" maps to the locale code "ja"; any
            // other value leaves the current language untouched.
            if (language != null) {
                switch (language){
                    case "en":
                        changeAndSaveLanguage("en");
                        break;
                    case "zh":
                        changeAndSaveLanguage("zh");
                        break;
                    case "japanese":
                        changeAndSaveLanguage("ja");
                        break;
                }
            }
        }
        mBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        setSupportActionBar(findViewById(R.id.top_bar));
        // Assigned before subscribeUI and initNavigationController, both of which call into the
        // view model.
        mViewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        subscribeUI();
        initNavigationController();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // onStart runs each time the activity becomes visible, so the location permission is
        // checked again after returning from the settings screen.
        super.onStart();
// Ensure permissions are granted
        tryLaunchLocationPermissionRequest();
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getFromPage(){
        return FromePage;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The app bar's up button goes through onBackPressed, so it follows the same back handling
        // as the system back key.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void updateTitle(String title){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void setPermissionsState(String[] permissions, @NonNull PermissionState state) {
        mViewModel.setPermissionsState(permissions, state);
    }

    @Override
    protected void setPermissionState(String permission, @NonNull PermissionState state) {
        mViewModel.setPermissionState(permission, state);
    }

    /**
     * Every observer uses this activity as its lifecycle owner, so updates only arrive while the
     * activity is active.
     */
    private void subscribeUI() {
// Make the view model observe the navigation and UI changes
        mViewModel.observeNavigationVisibility(this, this::updateBottomMenuVisibility);
        mViewModel.observeIconBarVisibility(this, this::updateIconBarVisibility);
        mViewModel.observeBluetoothRequestState(this, this::onBluetoothRequestStateChanged);
        mViewModel.observeSnackMessage(this, this::onSnackMessage);
        mViewModel.observePermissionsState(this, this::onPermissionStateChanged);
    }

    private void initNavigationController() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Bottom navigation items are linked to the controller so that taps switch destinations.
        NavigationUI.setupWithNavController(mBinding.navView, navController);
// Add a change listener to notify the view model when the destination changes
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> onDestinationChanged(destination));

        // Create the top level destinations' app bar configuration where they shouldn't have
        // a back on the app bar
        HashSet<Integer> topLevel = new HashSet<>(Arrays.asList(NAVIGATION_WITHOUT_BACK_ARROW));
        // Setup this controller with the action bar
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(topLevel)
                .build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
    }

    private void updateBottomMenuVisibility(int visibility) {
        // Acts only on a real change, which avoids rebuilding the snackbar when the visibility is
        // set to the value it already has.
        if (mBinding.navView.getVisibility() != visibility) {
            mBinding.navView.setVisibility(visibility);

            if (snackbar != null) {
// Update SnackMessage bottom anchor view, because it will move because the bottom
// bar has appeared/disappeared
                onSnackMessage(mViewModel.getSnackMessage());
            }
        }
    }

    private void onDestinationChanged(@NonNull NavDestination destination) {
        int id = destination.getId();
// Notify the view model that the destination has been changed, so it updates it's values
        mViewModel.onDestinationChanged(id);
    }

    private void updateIconBarVisibility(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar == null) {
            return;
        }
        // ActionBar elevation is given in pixels.
        actionBar.setElevation(11);
        // Resource id 0 removes the icon. When hidden, the title is left as it was rather than
        // reset.
        actionBar.setIcon(visible ? R.drawable.ic_app_logo : 0);
        if (visible) {
            // The version text "2.4.1" is formatted into the title_version string resource.
            String title = getApplicationContext().getString(R.string.title_version, "2.4.1");
            actionBar.setTitle(title);
        }
    }

    private void onBluetoothRequestStateChanged(@Nullable Boolean requestBluetooth) {
        // Null means no request has been published yet; false needs no action.
        if(requestBluetooth == null) {
            return;
        }
        if(requestBluetooth) {
            requestBluetooth();
        }
    }

    private void requestBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The flag is raised before launching and lowered only in the launcher callback, so it
        // stays true while the system dialog is open.
        mViewModel.setBluetoothDialogActive(true);
        launcher.launch(enableBtIntent);
    }

    private void onSnackMessage(@Nullable SnackMessage snackMessage) {
        // At most one snackbar exists at a time. A null message therefore works as "clear",
        // dismissing the old bar and showing nothing.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        if (snackMessage == null) {
            return;
        }

        snackbar = Snackbar.make(mBinding.getRoot(), snackMessage.getMessage(), snackMessage.getLength());

// When the Bottom Nav. Bar is visible, the Snackbar shows over it, so we need to
// change the anchor view to the navigation bar. However it isn't always visible, it
// appears only with particular destinations, so we need to check this.
        if (mViewModel.isNavigationVisible()) {
            snackbar.setAnchorView(mBinding.navView);
        }

        // Clicking the action drops the reference first; the message's own listener runs only when
        // hasAction reports one.
        snackbar.setAction(snackMessage.getAction(), v -> {
            snackbar = null;
// Run the action if it exists
            if (snackMessage.hasAction()) {
                snackMessage.getClickListener().onClick(v);
            }
        });
        snackbar.show();
    }

    private void onPermissionStateChanged(@Nullable Map<String, PermissionState> state) {
// Although we are observing all permissions, we are only interested in handling
// this one for now.

        PermissionState locationPermission = state == null ? null : state.get(Manifest.permission.ACCESS_FINE_LOCATION);
        if(locationPermission == null) {
            return;
        }

        switch (locationPermission) {
            case DENIED:
// When we get a denied, call the request method again.
                tryLaunchLocationPermissionRequest();
                break;
            // LENGTH_INDEFINITE keeps the message up until it is dismissed or replaced. It goes
            // through the view model, so it is shown by onSnackMessage and re-anchored when the
            // bottom bar changes.
            case DENIED_PERMANENTLY:
// When we get a denied permanently, display a message to the user with a shortcut
// to go to the app permissions settings instead.
                String message = getApplication().getString(R.string.error_location_permissions_message);
                View.OnClickListener listener = (v) -> goToPermissionsSettings();
                mViewModel.setSnackMessage(new SnackMessage(message, BaseTransientBottomBar.LENGTH_INDEFINITE, R.string.button_go_to_settings, listener));
                break;
            // Granted and any other states need no handling here.
            default:
                break;
        }
    }

    private void goToPermissionsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:<this app's package name>" URI so that the settings screen opens on
        // this app's details.
        Uri uri = Uri.fromParts("package", getApplication().getPackageName(), null);
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
        // Passing 0 for both animations turns off this activity's transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Public, with a single View parameter, so a layout can use it as a click handler. It ends the
     * connection, returns RESULT_OK with an empty intent to the caller, and closes the activity.
     */
    public void backToUniapp(View view) {
// 切断
        ConnectionFragment.disConnect();

        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
// 关闭当前界面
        finish();
    }

    /**
     * Applies the language through LanguageUtil, then stores the code under the "language" key so
     * it can be read again later.
     */
    private void changeAndSaveLanguage(String language) {
        LanguageUtil.changeAppLanguage(this, language, MainActivity.class);
        SpUserUtils.putString(this, "language", language);
    }
}
