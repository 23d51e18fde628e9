package com.brivira.chengmao.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Makes the language (a locale code such as "en", "zh" or "ja") the app's language: the locale
     * of the given context's resources and of the application's, so that strings read through either
     * come in that language. activityClass is the screen that asks; it calls this before it inflates
     * its layout, so nothing needs restarting.
     */
    public static void changeAppLanguage(Context context, String language, Class<?> activityClass) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        setLocale(context.getResources(), locale);
        setLocale(context.getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void setLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
