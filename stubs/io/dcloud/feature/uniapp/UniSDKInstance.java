package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stand-in for the uni-app host SDK's page instance (the DCloud SDK is not served): it holds the
 * page's Context and hands each global event to the page, as plus.globalEvent does in the host.
 */
public class UniSDKInstance {
    private final Context context;
    private final BiConsumer<String, Map<String, Object>> page;

    public UniSDKInstance(Context context, BiConsumer<String, Map<String, Object>> page) {
        this.context = context;
        this.page = page;
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        page.accept(eventName, params);
    }
}
