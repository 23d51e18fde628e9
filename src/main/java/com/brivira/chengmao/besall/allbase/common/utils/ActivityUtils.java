package com.brivira.chengmao.besall.allbase.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivira.chengmao.besall.allbase.common.Initialize.InitializeUtils;

/**
 * Screen navigation and toasts. Toasts use the application context (InitializeUtils) and are shown
 * on the main thread, whatever thread asks.
 */
public class ActivityUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(int resId) {
        Context context = InitializeUtils.getContext();
        if (context != null) showToast(context.getString(resId));
    }

    public static void showToast(String text) {
        Context context = InitializeUtils.getContext();
        if (context == null) return;
        sMainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Starts cls with the intent's extras.
     */
    public static void gotoAct(Intent intent, Context context, Class<?> cls) {
        intent.setClass(context, cls);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts cls for a result that comes back to activity.onActivityResult with requestCode.
     */
    public static void gotoActForResult(Intent intent, int requestCode, Activity activity, Class<?> cls) {
        intent.setClass(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }
}
