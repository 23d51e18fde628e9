/*
 * Entry point through which the Hilt component injects an UpgradeProgressFragment.
 */
package com.brivira.chengmao.ui.upgrade;

public interface UpgradeProgressFragment_GeneratedInjector {
  void injectUpgradeProgressFragment(UpgradeProgressFragment upgradeProgressFragment);
}
