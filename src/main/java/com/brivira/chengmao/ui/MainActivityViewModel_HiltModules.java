/*
 * Provides two Dagger modules for MainActivityViewModel. One binds the view model into a ViewModel
 * map, and the other adds its class name to a string set. Both use the identical fully qualified
 * name as the key, so the two entries line up.
 */
package com.brivira.chengmao.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainActivityViewModel_HiltModules {
  private MainActivityViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must match the string that KeyModule provides exactly.
     */
    @Binds
    @IntoMap
    @StringKey("com.brivira.chengmao.ui.MainActivityViewModel")
    public abstract ViewModel binds(MainActivityViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the view model's fully qualified class name to a multibound set of strings.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.brivira.chengmao.ui.MainActivityViewModel";
    }
  }
}
