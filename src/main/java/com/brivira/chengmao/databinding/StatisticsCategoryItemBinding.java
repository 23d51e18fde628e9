/*
 * Gives typed access to the action title text view of the statistics_category_item layout and
 * holds one bindable CategoryViewData. setData is implemented by
 * StatisticsCategoryItemBindingImpl, which stores the value and schedules its label to be copied
 * into actionTitle. getData only returns the stored field. The static inflate and bind factories
 * create instances, with the shorter overloads supplying DataBindingUtil.getDefaultComponent().
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.settings.statistics.categories.CategoryViewData;

public abstract class StatisticsCategoryItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionTitle;

  /**
   * Null until setData runs; while it stays null, the text view is given null text.
   */
  @Bindable
  protected CategoryViewData mData;

  protected StatisticsCategoryItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView actionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionTitle = actionTitle;
  }

  public abstract void setData(@Nullable CategoryViewData data);

  @Nullable
  public CategoryViewData getData() {
    return mData;
  }

  @NonNull
  public static StatisticsCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatisticsCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters.
    return ViewDataBinding.<StatisticsCategoryItemBinding>inflateInternal(inflater, R.layout.statistics_category_item, root, attachToRoot, component);
  }

  @NonNull
  public static StatisticsCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatisticsCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the caller attaches the returned root.
    return ViewDataBinding.<StatisticsCategoryItemBinding>inflateInternal(inflater, R.layout.statistics_category_item, null, false, component);
  }

  public static StatisticsCategoryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StatisticsCategoryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding is built, so the view should come from
    // statistics_category_item.
    return (StatisticsCategoryItemBinding)bind(component, view, R.layout.statistics_category_item);
  }
}
