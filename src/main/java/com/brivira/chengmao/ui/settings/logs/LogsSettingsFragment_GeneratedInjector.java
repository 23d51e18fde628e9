/*
 * Takes a LogsSettingsFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.settings.logs;

public interface LogsSettingsFragment_GeneratedInjector {
  void injectLogsSettingsFragment(LogsSettingsFragment logsSettingsFragment);
}
