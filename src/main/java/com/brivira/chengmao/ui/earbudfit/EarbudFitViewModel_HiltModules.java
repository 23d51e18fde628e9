/*
 * Registers EarbudFitViewModel with Dagger by its fully qualified class name: BindsModule places
 * the instance in a string-keyed map of ViewModels, and KeyModule adds the same name to a set of
 * strings.
 */
package com.brivira.chengmao.ui.earbudfit;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EarbudFitViewModel_HiltModules {
  private EarbudFitViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must stay equal to the string KeyModule returns, since both collections name the
     * class the same way.
     */
    @Binds
    @IntoMap
    @StringKey("com.brivira.chengmao.ui.earbudfit.EarbudFitViewModel")
    public abstract ViewModel binds(EarbudFitViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.brivira.chengmao.ui.earbudfit.EarbudFitViewModel";
    }
  }
}
