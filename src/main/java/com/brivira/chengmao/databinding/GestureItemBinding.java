/*
 * Typed handle on the gesture_item layout, exposing the gesture name and summary text views and
 * carrying one GestureViewData as its bindable variable. The value goes in through the abstract
 * setGesture, which the concrete binding implements, and comes back out through getGesture. The
 * static inflate and bind overloads resolve the layout id and fall back to DataBindingUtil's
 * default component when none is given.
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
import com.brivira.chengmao.ui.gestures.gestures.GestureViewData;

public abstract class GestureItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView gestureName;

  @NonNull
  public final TextView gestureSummary;

  @Bindable
  protected GestureViewData mGesture;

  protected GestureItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView gestureName, TextView gestureSummary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gestureName = gestureName;
    this.gestureSummary = gestureSummary;
  }

  public abstract void setGesture(@Nullable GestureViewData gesture);

  @Nullable
  public GestureViewData getGesture() {
    // Returns the stored field directly without triggering any rebind.
    return mGesture;
  }

  @NonNull
  public static GestureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GestureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GestureItemBinding>inflateInternal(inflater, R.layout.gesture_item, root, attachToRoot, component);
  }

  @NonNull
  public static GestureItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the root view later.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GestureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GestureItemBinding>inflateInternal(inflater, R.layout.gesture_item, null, false, component);
  }

  public static GestureItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GestureItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from gesture_item rather than inflating a new tree.
    return (GestureItemBinding)bind(component, view, R.layout.gesture_item);
  }
}
