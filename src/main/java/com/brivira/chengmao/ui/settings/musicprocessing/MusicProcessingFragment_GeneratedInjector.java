/*
 * Takes a MusicProcessingFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.settings.musicprocessing;

public interface MusicProcessingFragment_GeneratedInjector {
  void injectMusicProcessingFragment(MusicProcessingFragment musicProcessingFragment);
}
