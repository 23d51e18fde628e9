/*
 * Holds typed references to the views of the action_item layout and to the ActionViewData variable
 * bound to it, and offers static factories that inflate that layout or attach to a view already
 * inflated from it. Each inflate or bind overload without a component passes DataBindingUtil's
 * default component to its counterpart, which hands the layout id to ViewDataBinding. The concrete
 * subclass fills the final view fields in its constructor and implements setData to store mData
 * and schedule a rebind.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.gestures.configuration.ActionViewData;

/**
 * Abstract so callers depend only on the view fields and the data accessors, while the subclass
 * supplies the binding logic.
 */
public abstract class ActionItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionTitle;

  @NonNull
  public final ImageView leftTouchpad;

  @NonNull
  public final LinearLayout leftTouchpadTouchArea;

  @NonNull
  public final ImageView rightTouchpad;

  @NonNull
  public final LinearLayout rightTouchpadTouchArea;

  @NonNull
  public final ImageView tickTouchpad;

  @NonNull
  public final LinearLayout tickTouchpadTouchArea;

  /**
   * Current ActionViewData, which may be null; the subclass reads it during a binding pass, and
   * getData returns it unchanged.
   */
  @Bindable
  protected ActionViewData mData;

  /**
   * Receives the views the subclass located in the inflated hierarchy and stores them;
   * _localFieldCount is passed to ViewDataBinding unchanged.
   */
  protected ActionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionTitle, ImageView leftTouchpad, LinearLayout leftTouchpadTouchArea,
      ImageView rightTouchpad, LinearLayout rightTouchpadTouchArea, ImageView tickTouchpad,
      LinearLayout tickTouchpadTouchArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionTitle = actionTitle;
    this.leftTouchpad = leftTouchpad;
    this.leftTouchpadTouchArea = leftTouchpadTouchArea;
    this.rightTouchpad = rightTouchpad;
    this.rightTouchpadTouchArea = rightTouchpadTouchArea;
    this.tickTouchpad = tickTouchpad;
    this.tickTouchpadTouchArea = tickTouchpadTouchArea;
  }

  /**
   * The subclass stores the value in mData and marks it for rebinding; null is accepted.
   */
  public abstract void setData(@Nullable ActionViewData data);

  @Nullable
  public ActionViewData getData() {
    return mData;
  }

  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates R.layout.action_item, and the root is added to parent only when attachToParent is
    // true.
    return ViewDataBinding.<ActionItemBinding>inflateInternal(inflater, R.layout.action_item, parent, attachToParent, component);
  }

  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is inflated detached.
    return ViewDataBinding.<ActionItemBinding>inflateInternal(inflater, R.layout.action_item, null, false, component);
  }

  public static ActionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view already inflated from action_item; the cast relies on that layout id
    // belonging to this binding type.
    return (ActionItemBinding)bind(component, view, R.layout.action_item);
  }
}
