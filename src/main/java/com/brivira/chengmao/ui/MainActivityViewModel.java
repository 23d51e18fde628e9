/*
 * Keeps the main screen's state in private LiveData fields that the activity reads only through
 * the observe methods. These fields are filled from navigation changes, dialog and permission
 * callbacks, and Android's Bluetooth state broadcast. The receiver registered in the constructor
 * and unregistered in onCleared turns adapter off and on events into the Bluetooth request flag,
 * gated by whether the request dialog is open. Permission updates are merged into a new copy of
 * the map, so a map already published is not changed by this class.
 */
package com.brivira.chengmao.ui;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.common.SnackMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The main screen's state: the bottom bar and the logo with the version title show on the top-level
 * destinations; Bluetooth is asked for while it is off; the snack message and the permission states
 * are kept for the screen.
 */
public class MainActivityViewModel extends AndroidViewModel {
    /**
     * Any destination id outside this set hides both the bottom navigation and the icon bar.
     */
    private static final Set<Integer> TOP_LEVEL_DESTINATIONS = new HashSet<>(Arrays.asList(
            R.id.navigation_discovery,
            R.id.navigation_connection,
            R.id.navigation_information,
            R.id.navigation_settings,
            R.id.navigation_upgrade_progress));

    /**
     * Holds View.VISIBLE or View.GONE; null until the first destination change.
     */
    private final MutableLiveData<Integer> navigationVisibility = new MutableLiveData<>();
    private final MutableLiveData<Boolean> iconBarVisibility = new MutableLiveData<>();
    private final MutableLiveData<Boolean> bluetoothRequest = new MutableLiveData<>();
    private final MutableLiveData<SnackMessage> snackMessage = new MutableLiveData<>();
    private final MutableLiveData<Map<String, PermissionState>> permissionsState = new MutableLiveData<>();
    /**
     * Set by the activity around the request dialog and read by the receiver on each off event.
     */
    private boolean bluetoothDialogActive = false;
    private final boolean hasBluetooth;

    /**
     * Asks for Bluetooth again when it is turned off while no request is open.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR is the fallback for a missing extra; it and the turning states match neither
            // branch, so the flag stays as it was.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                // For example, off while the dialog is open posts false; off with no dialog posts
                // true.
                bluetoothRequest.setValue(!bluetoothDialogActive);
            } else if (state == BluetoothAdapter.STATE_ON) {
                bluetoothRequest.setValue(false);
            }
        }
    };

    public MainActivityViewModel(@NonNull Application application) {
        super(application);
        // A null manager or a null adapter both make hasBluetooth false.
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A device without Bluetooth is never asked to turn it on.
        hasBluetooth = adapter != null;
        if (hasBluetooth) {
            // Seeds the flag from the current state, since the receiver only reports later
            // changes.
            bluetoothRequest.setValue(!adapter.isEnabled());
            application.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    @Override
    protected void onCleared() {
        if (hasBluetooth) {
            // The guard matters: unregistering a receiver that was never registered throws
            // IllegalArgumentException.
            getApplication().unregisterReceiver(bluetoothStateReceiver);
        }
    }

    public void onDestinationChanged(int destinationId) {
        boolean topLevel = TOP_LEVEL_DESTINATIONS.contains(destinationId);
        navigationVisibility.setValue(topLevel ? View.VISIBLE : View.GONE);
        iconBarVisibility.setValue(topLevel);
    }

    public boolean isNavigationVisible() {
        Integer visibility = navigationVisibility.getValue();
        // Null before the first onDestinationChanged counts as hidden.
        return visibility != null && visibility == View.VISIBLE;
    }

    /**
     * While the request dialog is open, Bluetooth is not asked for again.
     */
    public void setBluetoothDialogActive(boolean active) {
        bluetoothDialogActive = active;
        if (active) {
            // Opening the dialog withdraws a pending request; closing it posts nothing, so only
            // the next off broadcast asks again.
            bluetoothRequest.setValue(false);
        }
    }

    public SnackMessage getSnackMessage() {
        return snackMessage.getValue();
    }

    /**
     * A null message clears the current one.
     */
    public void setSnackMessage(SnackMessage message) {
        // setValue must run on the main thread; the broadcasts also arrive there, as the receiver
        // is registered without a handler.
        snackMessage.setValue(message);
    }

    public void setPermissionsState(String[] permissions, PermissionState state) {
        // Work on a copy so the map already published is never changed in place.
        Map<String, PermissionState> states = copyPermissionsState();
        for (String permission : permissions) {
            // A repeated permission keeps the last state; permissions not in the array keep their
            // entries.
            states.put(permission, state);
        }
        // One setValue per call, so observers see a whole batch at once rather than one entry at a
        // time.
        permissionsState.setValue(states);
    }

    public void setPermissionState(String permission, PermissionState state) {
        setPermissionsState(new String[]{permission}, state);
    }

    private Map<String, PermissionState> copyPermissionsState() {
        Map<String, PermissionState> states = permissionsState.getValue();
        return states == null ? new HashMap<>() : new HashMap<>(states);
    }

    public void observeNavigationVisibility(LifecycleOwner owner, Observer<Integer> observer) {
        navigationVisibility.observe(owner, observer);
    }

    public void observeIconBarVisibility(LifecycleOwner owner, Observer<Boolean> observer) {
        iconBarVisibility.observe(owner, observer);
    }

    public void observeBluetoothRequestState(LifecycleOwner owner, Observer<Boolean> observer) {
        bluetoothRequest.observe(owner, observer);
    }

    public void observeSnackMessage(LifecycleOwner owner, Observer<SnackMessage> observer) {
        snackMessage.observe(owner, observer);
    }

    public void observePermissionsState(LifecycleOwner owner, Observer<Map<String, PermissionState>> observer) {
        permissionsState.observe(owner, observer);
    }
}
