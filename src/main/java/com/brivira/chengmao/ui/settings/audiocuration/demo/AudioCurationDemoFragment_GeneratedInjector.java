/*
 * Takes an AudioCurationDemoFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.settings.audiocuration.demo;

public interface AudioCurationDemoFragment_GeneratedInjector {
  void injectAudioCurationDemoFragment(AudioCurationDemoFragment audioCurationDemoFragment);
}
