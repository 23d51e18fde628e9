/*
 * Registers AudioCurationDemoViewModel with Dagger under its fully qualified class name, using two
 * modules that must agree. The map module binds the view model as a ViewModel under that string
 * key, and the key module adds the same name to a set.
 */
package com.brivira.chengmao.ui.settings.audiocuration.demo;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AudioCurationDemoViewModel_HiltModules {
  private AudioCurationDemoViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.brivira.chengmao.ui.settings.audiocuration.demo.AudioCurationDemoViewModel")
    public abstract ViewModel binds(AudioCurationDemoViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Matches the @StringKey in BindsModule; a renamed class needs both strings updated.
      return "com.brivira.chengmao.ui.settings.audiocuration.demo.AudioCurationDemoViewModel";
    }
  }
}
