package com.brivira.chengmao.besall.allbase.common.utils;

import android.util.Log;

/**
 * Logcat helpers; e_write also keeps the line in the app's log file (see FileUtils).
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e_write(String tag, String msg) {
        Log.e(tag, msg);
        FileUtils.writeTOfileAndActiveClear(FileUtils.LOG_FOLDER, tag + ": " + msg);
    }
}
