/*
 * Declares the one method a component implements to inject a ConnectionFragment.
 */
package com.brivira.chengmao.ui.connection;

public interface ConnectionFragment_GeneratedInjector {
  void injectConnectionFragment(ConnectionFragment connectionFragment);
}
