/*
 * Takes a MyFragment so a component can inject its dependencies.
 */
package com.brivira.chengmao.ui.myfragment;

public interface MyFragment_GeneratedInjector {
  void injectMyFragment(MyFragment myFragment);
}
