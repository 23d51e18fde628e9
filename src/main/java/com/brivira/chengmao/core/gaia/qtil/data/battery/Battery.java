package com.brivira.chengmao.core.gaia.qtil.data.battery;

/**
 * The batteries a device can report a level for: one for a single device, one per earbud, and the
 * charger case.
 */
public enum Battery {
    SINGLE_DEVICE,
    LEFT_DEVICE,
    RIGHT_DEVICE,
    CHARGER_CASE
}
