package io.dcloud.feature.uniapp.bridge;

/** Stand-in for the uni-app host SDK's JS callback: invoke hands the result to the page. */
public interface UniJSCallback {
    void invoke(Object data);
}
