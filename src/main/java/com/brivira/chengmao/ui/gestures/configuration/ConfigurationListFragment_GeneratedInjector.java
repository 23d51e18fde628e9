/*
 * Takes a ConfigurationListFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.gestures.configuration;

public interface ConfigurationListFragment_GeneratedInjector {
  void injectConfigurationListFragment(ConfigurationListFragment configurationListFragment);
}
