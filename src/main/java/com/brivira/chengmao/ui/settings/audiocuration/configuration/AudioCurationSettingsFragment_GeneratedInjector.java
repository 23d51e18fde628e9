/*
 * Takes an AudioCurationSettingsFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.settings.audiocuration.configuration;

public interface AudioCurationSettingsFragment_GeneratedInjector {
  void injectAudioCurationSettingsFragment(AudioCurationSettingsFragment audioCurationSettingsFragment);
}
