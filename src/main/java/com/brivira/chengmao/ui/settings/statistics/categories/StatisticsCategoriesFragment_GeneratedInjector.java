/*
 * Takes a StatisticsCategoriesFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.settings.statistics.categories;

public interface StatisticsCategoriesFragment_GeneratedInjector {
  void injectStatisticsCategoriesFragment(StatisticsCategoriesFragment statisticsCategoriesFragment);
}
