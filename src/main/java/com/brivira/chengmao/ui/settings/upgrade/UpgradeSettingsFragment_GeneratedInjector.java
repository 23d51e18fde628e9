/*
 * Entry point through which the Hilt component injects an UpgradeSettingsFragment.
 */
package com.brivira.chengmao.ui.settings.upgrade;

public interface UpgradeSettingsFragment_GeneratedInjector {
  void injectUpgradeSettingsFragment(UpgradeSettingsFragment upgradeSettingsFragment);
}
