/*
 * Takes a MainSettingsFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.settings.main;

public interface MainSettingsFragment_GeneratedInjector {
  void injectMainSettingsFragment(MainSettingsFragment mainSettingsFragment);
}
