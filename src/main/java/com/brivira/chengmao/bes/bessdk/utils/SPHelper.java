package com.brivira.chengmao.bes.bessdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The BES screens' shared preferences. A value keeps the type it was stored with; a missing key
 * gives the default.
 */
public class SPHelper {

    private static final String PREFERENCES_NAME = "bes_preferences";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static Object getPreference(Context context, String key, Object defaultValue) {
        Object value = get(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String (anything else as its toString()).
     */
    public static void putPreference(Context context, String key, Object value) {
        put(get(context).edit(), key, value).apply();
    }

    public static void removePreference(Context context, String key) {
        get(context).edit().remove(key).apply();
    }

    /**
     * Puts a value into an editor under the type it has; shared with BlePreferenceUtil.
     */
    public static SharedPreferences.Editor put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        return editor;
    }
}
