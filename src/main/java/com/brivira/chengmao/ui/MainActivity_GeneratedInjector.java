/*
 * Declares one method through which a component injects dependencies into a MainActivity.
 */
package com.brivira.chengmao.ui;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
