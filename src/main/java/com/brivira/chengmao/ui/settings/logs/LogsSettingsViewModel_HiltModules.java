/*
 * Registers LogsSettingsViewModel with Dagger by its fully qualified class name. BindsModule
 * enters the view model into a map of ViewModels under that key, and KeyModule adds the same
 * string to a set.
 */
package com.brivira.chengmao.ui.settings.logs;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LogsSettingsViewModel_HiltModules {
  private LogsSettingsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.brivira.chengmao.ui.settings.logs.LogsSettingsViewModel")
    public abstract ViewModel binds(LogsSettingsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Keep this identical to the @StringKey above, or the set and map entries fall out of step.
      return "com.brivira.chengmao.ui.settings.logs.LogsSettingsViewModel";
    }
  }
}
