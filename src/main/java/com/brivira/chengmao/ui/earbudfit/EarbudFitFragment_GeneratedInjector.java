/*
 * Takes an EarbudFitFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.earbudfit;

public interface EarbudFitFragment_GeneratedInjector {
  void injectEarbudFitFragment(EarbudFitFragment earbudFitFragment);
}
