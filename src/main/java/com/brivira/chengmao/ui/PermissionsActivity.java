package com.brivira.chengmao.ui;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * Base of a screen that needs the location permissions (finding Bluetooth devices needs them): it
 * asks for them and tells the subclass the state of each.
 */
public abstract class PermissionsActivity extends AppCompatActivity {
    /**
     * Android 12 and later ignore a request for the fine location without the coarse one.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private final ActivityResultLauncher<String[]> permissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);

    /**
     * Asks for the location permissions, unless they are all granted: then it only reports them as
     * granted.
     */
    protected void tryLaunchLocationPermissionRequest() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsLauncher.launch(LOCATION_PERMISSIONS);
                return;
            }
        }
        setPermissionsState(LOCATION_PERMISSIONS, PermissionState.GRANTED);
    }

    protected abstract void setPermissionsState(String[] permissions, @NonNull PermissionState state);

    protected abstract void setPermissionState(String permission, @NonNull PermissionState state);

    private void onPermissionsResult(Map<String, Boolean> results) {
        String[] permissions = results.keySet().toArray(new String[0]);
        PermissionState[] states = new PermissionState[permissions.length];
        boolean same = true;
        for (int i = 0; i < permissions.length; i++) {
            states[i] = stateOf(permissions[i], Boolean.TRUE.equals(results.get(permissions[i])));
            same &= states[i] == states[0];
        }
        // One report for the common case, so the subclass reacts once to the whole request.
        if (same && permissions.length > 0) {
            setPermissionsState(permissions, states[0]);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                setPermissionState(permissions[i], states[i]);
            }
        }
    }

    /**
     * After a denial, Android shows a rationale only while the permission may be asked for again.
     */
    private PermissionState stateOf(String permission, boolean granted) {
        if (granted) {
            return PermissionState.GRANTED;
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                ? PermissionState.DENIED : PermissionState.DENIED_PERMANENTLY;
    }
}
