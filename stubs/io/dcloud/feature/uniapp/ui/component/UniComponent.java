package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/**
 * Stand-in for the uni-app host SDK's native component base class: the host asks for the view
 * (getHostView, made once by initComponentHostView) and then calls the property setters.
 */
public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;
    private T hostView;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public Context getContext() {
        return instance.getContext();
    }

    public T getHostView() {
        if (hostView == null) {
            hostView = initComponentHostView(getContext());
        }
        return hostView;
    }
}
