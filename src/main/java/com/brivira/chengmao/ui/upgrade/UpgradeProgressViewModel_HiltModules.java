/*
 * Hilt modules that register UpgradeProgressViewModel with Hilt's view-model factory. BindsModule
 * maps the fully qualified class name to the view model, and KeyModule adds that name to the key
 * set.
 */
package com.brivira.chengmao.ui.upgrade;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class UpgradeProgressViewModel_HiltModules {
  private UpgradeProgressViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.brivira.chengmao.ui.upgrade.UpgradeProgressViewModel")
    public abstract ViewModel binds(UpgradeProgressViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.brivira.chengmao.ui.upgrade.UpgradeProgressViewModel";
    }
  }
}
