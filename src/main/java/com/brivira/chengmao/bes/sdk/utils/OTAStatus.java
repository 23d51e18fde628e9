package com.brivira.chengmao.bes.sdk.utils;

/**
 * States of an OTA transfer reported to OTATask.StatusListener.
 */
public enum OTAStatus {
    /** the device accepted the start frame */
    STATUS_STARTED,
    /** data frames are being acknowledged */
    STATUS_UPDATING,
    /** the device verified the whole image */
    STATUS_SUCCEED,
    /** no link, unreadable file, refused frame or timeout */
    STATUS_FAILED,
    /** stopped by stopDataTransfer */
    STATUS_CANCELED
}
