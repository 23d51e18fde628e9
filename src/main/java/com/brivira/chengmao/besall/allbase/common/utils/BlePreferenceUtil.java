package com.brivira.chengmao.besall.allbase.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivira.chengmao.bes.bessdk.utils.SPHelper;

/**
 * Preferences of the Bluetooth tests (throughput settings and results), in their own file.
 * A value keeps the type it was stored with (Integer or String); a missing key gives the default.
 */
public class BlePreferenceUtil {

    private static final String PREFERENCES_NAME = "ble_preferences";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        Object value = get(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public static void put(Context context, String key, Object value) {
        SPHelper.put(get(context).edit(), key, value).apply();
    }
}
