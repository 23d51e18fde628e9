/*
 * Declares the one method a component implements to inject a DiscoveryFragment.
 */
package com.brivira.chengmao.ui.discovery;

public interface DiscoveryFragment_GeneratedInjector {
  void injectDiscoveryFragment(DiscoveryFragment discoveryFragment);
}
