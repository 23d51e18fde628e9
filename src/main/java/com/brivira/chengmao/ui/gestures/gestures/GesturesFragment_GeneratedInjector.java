/*
 * Takes a GesturesFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.gestures.gestures;

public interface GesturesFragment_GeneratedInjector {
  void injectGesturesFragment(GesturesFragment gesturesFragment);
}
