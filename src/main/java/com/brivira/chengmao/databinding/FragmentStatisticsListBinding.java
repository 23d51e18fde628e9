/*
 * Typed handle on the fragment_statistics_list layout that exposes its settings button and
 * statistics RecyclerView as fields. Callers get one through the static inflate or bind factories.
 * The overloads without a component pass DataBindingUtil's default component to the overloads that
 * take one. Those hand the layout id to ViewDataBinding, which builds the concrete subclass.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivira.chengmao.R;

public abstract class FragmentStatisticsListBinding extends ViewDataBinding {
  @NonNull
  public final Button settingsButton;

  @NonNull
  public final RecyclerView statisticList;

  /**
   * Subclasses pass in views already found in the inflated tree; the fields are final, so they are
   * set once here and never reassigned.
   */
  protected FragmentStatisticsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button settingsButton, RecyclerView statisticList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsButton = settingsButton;
    this.statisticList = statisticList;
  }

  @NonNull
  public static FragmentStatisticsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: when true the inflated view is added to root;
    // when false root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStatisticsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStatisticsListBinding>inflateInternal(inflater, R.layout.fragment_statistics_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStatisticsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStatisticsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the returned root view has no parent and no parent-derived
    // layout parameters, so the caller must add it to a container.
    return ViewDataBinding.<FragmentStatisticsListBinding>inflateInternal(inflater, R.layout.fragment_statistics_list, null, false, component);
  }

  public static FragmentStatisticsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStatisticsListBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_statistics_list rather than inflating a new
    // tree.
    return (FragmentStatisticsListBinding)bind(component, view, R.layout.fragment_statistics_list);
  }
}
