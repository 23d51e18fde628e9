/*
 * Takes an ANCLegacyFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.settings.anclegacy;

public interface ANCLegacyFragment_GeneratedInjector {
  void injectANCLegacyFragment(ANCLegacyFragment aNCLegacyFragment);
}
