/*
 * Hilt modules that register StatisticsStatisticsViewModel with Hilt's view-model factory.
 * BindsModule puts the view model into the ViewModel map, and KeyModule adds a string to the key
 * set. Both strings are the class's fully qualified name.
 */
package com.brivira.chengmao.ui.settings.statistics.category;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StatisticsStatisticsViewModel_HiltModules {
  /**
   * Never instantiated; Dagger only reads the nested modules.
   */
  private StatisticsStatisticsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must equal the string KeyModule returns, so moving or renaming the class means
     * changing both.
     */
    @Binds
    @IntoMap
    @StringKey("com.brivira.chengmao.ui.settings.statistics.category.StatisticsStatisticsViewModel")
    public abstract ViewModel binds(StatisticsStatisticsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Same text as the map key above; the two must stay identical.
      return "com.brivira.chengmao.ui.settings.statistics.category.StatisticsStatisticsViewModel";
    }
  }
}
