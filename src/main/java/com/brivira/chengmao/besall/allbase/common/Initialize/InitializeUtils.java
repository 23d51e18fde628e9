package com.brivira.chengmao.besall.allbase.common.Initialize;

import android.content.Context;

import com.brivira.chengmao.GaiaClientApplication;

/**
 * Initialises what the besall utilities share: the application context, for the code that has no
 * context of its own (such as a toast shown from a service).
 */
public class InitializeUtils {
    private static Context context;

    /**
     * Called by the application's onCreate, once it is the instance GaiaClientApplication.getInstance()
     * returns.
     */
    public static void init() {
        context = GaiaClientApplication.getInstance().getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
