package com.brivira.chengmao.utils;

import android.content.Context;

/**
 * The user's settings, kept in the shared preferences file "user".
 */
public class SpUserUtils {
    private static final String NAME = "user";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
