/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome to a
 * listener. One shared instance keeps the last activity, held weakly, and the last non-null
 * listener, so a later call replaces both for any result still pending. The request runs on the
 * activity's UI thread and asks for all the permissions as one combined request. A denial shows a
 * toast before onUngranted is called. The nested Permission classes group the permission name
 * strings callers pass in.
 */
package com.brivira.chengmao.besall.allbase.common.manager;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

/**
 * Held weakly so the singleton does not keep a finished activity alive. Each request overwrites
 * it.
 */
private WeakReference<Activity> weakReference;

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, and class
     * initialisation makes that happen exactly once.
     */
    private static class SingleTonHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }



    public static PermissionManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }


    /**
     * All requests share this listener. A call with a null listener keeps reporting to the
     * previous caller's listener.
     */
    private PermissionUtilListener mListener;

    private PermissionManager() {
    }

    /**
     * The activity must be a FragmentActivity, because RxPermissions is built from a cast of it.
     * The request is only scheduled on the UI thread, so this method returns before any result
     * arrives.
     */
    public void requestPermissions(Activity context, PermissionUtilListener listener, String... permissions)  {
        weakReference = new WeakReference<>(context);
        if (listener != null) {
            mListener = listener;
        }
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // requestEachCombined emits one combined result for all the permissions,
                    // granted only when every one of them is granted. So onGranted or onUngranted
                    // fires once per request.
                    new RxPermissions((FragmentActivity) weakReference.get()).requestEachCombined( getPermissions(permissions))
                            .subscribe(new Observer<com.tbruyelle.rxpermissions2.Permission>() {

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(com.tbruyelle.rxpermissions2.Permission permission) {
                                    if (permission.granted) {
                                        if (mListener != null) {
                                            mListener.onGranted();
                                        }
                                    } else {
                                        // The toast and onUngranted get the same fixed message,
                                        // whichever permission was refused.
                                        String message = String.format("Permission acquisition failed, please open the appropriate permission");
                                        ActivityUtils.showToast(message);
                                        if (mListener != null) {
                                            mListener.onUngranted(message);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (mListener != null) {
                                        mListener.onError(e.getMessage());
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            });

    }

    /**
     * Copies the varargs into a new array holding the same permissions in the same order.
     */
    private String[] getPermissions(String[] permissionArray) {
        List<String> permissions = new ArrayList<>();
        for (String permission : permissionArray) {
            permissions.add(permission);
        }
        return permissions.toArray(new String[permissions.size()]);
    }


    public interface PermissionUtilListener {
        void onGranted();

        void onUngranted(String message);

        void onError(String message);
    }

    /*****************************Permission class*************************************/
    public class Permission {
        /**
         * Constant groups of Android permission names, reached as
         * Permission.Location.ACCESS_FINE_LOCATION and so on. Phone.ADD_VOICEMAIL is the only name
         * without the android.permission prefix.
         */
        public class Location {
            public final static String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
            public final static String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
            public final static String ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";
        }

        public class Storage {
            public final static String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
            public final static String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        }

        public class Contacts {
            public final static String READ_CONTACTS = "android.permission.READ_CONTACTS";
            public final static String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
            public final static String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
        }

        public class Phone {
            public final static String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
            public final static String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
            public final static String CALL_PHONE = "android.permission.CALL_PHONE";
            public final static String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
            public final static String USE_SIP = "android.permission.USE_SIP";
            public final static String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
            public final static String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
        }

        public class Calendar {
            public final static String READ_CALENDAR = "android.permission.READ_CALENDAR";
            public final static String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
        }

        public class Camera {
            public final static String CAMERA = "android.permission.CAMERA";
        }

        public class Sensors {
            public final static String BODY_SENSORS = "android.permission.BODY_SENSORS";
        }

        public class Sms {
            public final static String READ_SMS = "android.permission.READ_SMS";
            public final static String READ_CELL_BROADCASTS = "android.permission.READ_CELL_BROADCASTS";
            public final static String RECEIVE_MMS = "android.permission.RECEIVE_MMS";
            public final static String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
            public final static String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
            public final static String SEND_SMS = "android.permission.SEND_SMS";
        }

        public class Microphone {
            public final static String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
        }
    }
}
