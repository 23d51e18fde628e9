/*
 * Typed handle on the gesture_context_item layout. It exposes the actions RecyclerView, the
 * context title text and the selection-type switch, and holds one ContextViewData as its bindable
 * variable. The concrete subclass implements the abstract setter, and getViewData only reads back
 * the stored field. Instances come from the static factories, which pass the layout id to
 * ViewDataBinding with either a given component or DataBindingUtil's default one.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.gestures.configuration.ContextViewData;

public abstract class GestureContextItemBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView actionsList;

  @NonNull
  public final TextView contextTitle;

  @NonNull
  public final SwitchCompat selectionTypeSwitch;

  /**
   * Protected so the concrete subclass can assign it; it stays null until a value is set, and null
   * is an accepted value.
   */
  @Bindable
  protected ContextViewData mViewData;

  protected GestureContextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView actionsList, TextView contextTitle, SwitchCompat selectionTypeSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionsList = actionsList;
    this.contextTitle = contextTitle;
    this.selectionTypeSwitch = selectionTypeSwitch;
  }

  /**
   * Only declared here; the concrete subclass supplies the body.
   */
  public abstract void setViewData(@Nullable ContextViewData viewData);

  @Nullable
  public ContextViewData getViewData() {
    // Returns the stored field, or null if nothing has been set.
    return mViewData;
  }

  @NonNull
  public static GestureContextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GestureContextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false root only supplies
    // layout parameters. False is the form RecyclerView item views need, since the adapter
    // attaches them itself.
    return ViewDataBinding.<GestureContextItemBinding>inflateInternal(inflater, R.layout.gesture_context_item, root, attachToRoot, component);
  }

  @NonNull
  public static GestureContextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GestureContextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GestureContextItemBinding>inflateInternal(inflater, R.layout.gesture_context_item, null, false, component);
  }

  public static GestureContextItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GestureContextItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from gesture_context_item; the cast assumes the view came from
    // that layout.
    return (GestureContextItemBinding)bind(component, view, R.layout.gesture_context_item);
  }
}
