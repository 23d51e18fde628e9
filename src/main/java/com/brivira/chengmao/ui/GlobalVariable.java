/*
 * Holds mutable static strings shared across the app; each stays null until assigned.
 */
package com.brivira.chengmao.ui;

public class GlobalVariable {

    public static String bluetoothName;
    public static String bluetoothAddress;

    public static String SettingSP;
}
