/*
 * Declares the one method a component implements to inject a LogsProgressFragment.
 */
package com.brivira.chengmao.ui.devicelogs;

public interface LogsProgressFragment_GeneratedInjector {
  void injectLogsProgressFragment(LogsProgressFragment logsProgressFragment);
}
