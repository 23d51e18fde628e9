/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (not served by the registry), written
 * from its caller (PermissionManager): requests runtime permissions through a headless fragment
 * of the activity and emits the combined result on an RxJava 2 Observable.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one Permission, granted only when all the permissions are granted, then completes.
     * Permissions already granted are not asked for again.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> {
            final String name = String.join(", ", permissions);
            if (allGranted(permissions) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                emit(emitter, new Permission(name, allGranted(permissions)));
                return;
            }
            RequestFragment fragment = requestFragment();
            fragment.request(permissions, granted -> emit(emitter, new Permission(name, granted)));
        });
    }

    private static void emit(ObservableEmitter<Permission> emitter, Permission permission) {
        if (emitter.isDisposed()) return;
        emitter.onNext(permission);
        emitter.onComplete();
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof RequestFragment) {
            return (RequestFragment) fragment;
        }
        RequestFragment requestFragment = new RequestFragment();
        manager.beginTransaction().add(requestFragment, FRAGMENT_TAG).commitNow();
        return requestFragment;
    }

    interface ResultCallback {
        void onResult(boolean granted);
    }

    /**
     * Headless fragment that receives the system's answer.
     */
    public static class RequestFragment extends Fragment {
        private ResultCallback pending;

        void request(String[] permissions, ResultCallback callback) {
            // This stub keeps a single pending callback, so a second request made before the first
            // is answered replaces it and the first Observable never emits. The library keeps a
            // subject per permission and serves each request.
            pending = callback;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) return;
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            ResultCallback callback = pending;
            pending = null;
            callback.onResult(granted);
        }
    }
}
