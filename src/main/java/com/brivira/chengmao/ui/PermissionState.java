package com.brivira.chengmao.ui;

/**
 * The state of a runtime permission after a request.
 */
public enum PermissionState {
    GRANTED,
    /**
     * Denied, and it can be asked for again.
     */
    DENIED,
    /**
     * Denied, and Android does not ask again: only the app's settings can grant it.
     */
    DENIED_PERMANENTLY
}
