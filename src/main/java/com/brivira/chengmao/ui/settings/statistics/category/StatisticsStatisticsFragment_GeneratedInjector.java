/*
 * Entry point through which the Hilt component injects a StatisticsStatisticsFragment.
 */
package com.brivira.chengmao.ui.settings.statistics.category;

public interface StatisticsStatisticsFragment_GeneratedInjector {
  void injectStatisticsStatisticsFragment(StatisticsStatisticsFragment statisticsStatisticsFragment);
}
