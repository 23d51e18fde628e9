/*
 * Takes an InformationFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.information;

public interface InformationFragment_GeneratedInjector {
  void injectInformationFragment(InformationFragment informationFragment);
}
