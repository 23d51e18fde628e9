package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.commandset;

/**
 * View contract for the command-set screen; it declares no methods.
 */
public interface ICommandSetActivity {
}
