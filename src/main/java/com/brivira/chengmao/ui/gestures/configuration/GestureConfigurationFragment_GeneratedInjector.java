/*
 * Takes a GestureConfigurationFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.gestures.configuration;

public interface GestureConfigurationFragment_GeneratedInjector {
  void injectGestureConfigurationFragment(GestureConfigurationFragment gestureConfigurationFragment);
}
