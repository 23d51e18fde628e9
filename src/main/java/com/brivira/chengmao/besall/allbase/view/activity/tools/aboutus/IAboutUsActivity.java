/*
 * Empty view contract that AboutUsActivity implements and its presenter targets.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.aboutus;

public interface IAboutUsActivity {
}
