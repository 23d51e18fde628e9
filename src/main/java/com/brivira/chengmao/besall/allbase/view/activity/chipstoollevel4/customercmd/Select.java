package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customercmd;

/**
 * An entry of the list RemoveUserinfoListner hands back; the listener reads no member of it.
 */
public class Select {
}
