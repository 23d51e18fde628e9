/*
 * Entry point through which the Hilt component injects a VoiceProcessingFragment.
 */
package com.brivira.chengmao.ui.settings.voiceprocessing;

public interface VoiceProcessingFragment_GeneratedInjector {
  void injectVoiceProcessingFragment(VoiceProcessingFragment voiceProcessingFragment);
}
