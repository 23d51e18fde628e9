/*
 * Empty view type for the scan screen; it declares no methods, so the presenter reaches the screen
 * through its context.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.scan;

public interface IScanActivity {
}
