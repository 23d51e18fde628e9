/*
 * Hilt modules that register UpgradeSettingsViewModel with Hilt's view-model factory. BindsModule
 * maps the class's fully qualified name to the view model, and KeyModule adds that same name to
 * the key set.
 */
package com.brivira.chengmao.ui.settings.upgrade;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class UpgradeSettingsViewModel_HiltModules {
  private UpgradeSettingsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.brivira.chengmao.ui.settings.upgrade.UpgradeSettingsViewModel")
    public abstract ViewModel binds(UpgradeSettingsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the @StringKey in BindsModule, character for character.
      return "com.brivira.chengmao.ui.settings.upgrade.UpgradeSettingsViewModel";
    }
  }
}
