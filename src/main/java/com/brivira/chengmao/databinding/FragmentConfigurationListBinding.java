/*
 * Exposes the RecyclerView of the fragment_configuration_list layout and a nullable String
 * variable, with static factories that inflate the layout or bind a view already inflated from it.
 * The subclass implements setText, and getText returns the last stored value. Overloads without a
 * component pass DataBindingUtil's default component through to those that take one.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivira.chengmao.R;

public abstract class FragmentConfigurationListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView configurationList;

  /**
   * Last value given to setText, returned as is by getText.
   */
  @Bindable
  protected String mText;

  /**
   * Stores the RecyclerView the subclass located in the inflated hierarchy.
   */
  protected FragmentConfigurationListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView configurationList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.configurationList = configurationList;
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }

  @NonNull
  public static FragmentConfigurationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConfigurationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates R.layout.fragment_configuration_list, attaching the root to parent only when
    // attachToParent is true.
    return ViewDataBinding.<FragmentConfigurationListBinding>inflateInternal(inflater, R.layout.fragment_configuration_list, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentConfigurationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConfigurationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root comes back detached.
    return ViewDataBinding.<FragmentConfigurationListBinding>inflateInternal(inflater, R.layout.fragment_configuration_list, null, false, component);
  }

  public static FragmentConfigurationListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConfigurationListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from fragment_configuration_list.
    return (FragmentConfigurationListBinding)bind(component, view, R.layout.fragment_configuration_list);
  }
}
