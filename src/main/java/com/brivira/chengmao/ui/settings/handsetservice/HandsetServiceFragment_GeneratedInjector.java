/*
 * Takes a HandsetServiceFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.settings.handsetservice;

public interface HandsetServiceFragment_GeneratedInjector {
  void injectHandsetServiceFragment(HandsetServiceFragment handsetServiceFragment);
}
