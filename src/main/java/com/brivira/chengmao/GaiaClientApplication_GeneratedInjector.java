/*
 * Declares the entry point used to inject a GaiaClientApplication's fields.
 */
package com.brivira.chengmao;

public interface GaiaClientApplication_GeneratedInjector {
  void injectGaiaClientApplication(GaiaClientApplication application);
}
