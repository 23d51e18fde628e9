/*
 * Empty view contract that serves as the presenter's view type.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customercmd;

public interface ICustomCmdActivity {

}
