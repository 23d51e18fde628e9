/*
 * Stand-in for com.tbruyelle.rxpermissions2.Permission (RxPermissions is not served by the
 * registry): the result of a permission request, with only the members the app uses.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {

    /** the permission names, joined by ", " for a combined request */
    public final String name;
    /** true when every requested permission is granted */
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
