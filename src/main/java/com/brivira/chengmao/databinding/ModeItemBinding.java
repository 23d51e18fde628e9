/*
 * Abstract data-binding class for the mode_item layout: it holds the two text views and a
 * ModeItemViewData, and leaves setData to a generated subclass. The static inflate and bind
 * overloads create or attach an instance. The shorter overloads pass the default
 * DataBindingComponent on to the deprecated ones, which do the work.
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
import com.brivira.chengmao.ui.settings.audiocuration.demo.ModeItemViewData;

public abstract class ModeItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView modeId;

  @NonNull
  public final TextView modeLabel;

  /**
   * The subclass reads this field in its bind pass; getData returns it unchanged and may return
   * null.
   */
  @Bindable
  protected ModeItemViewData mData;

  protected ModeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView modeId, TextView modeLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.modeId = modeId;
    this.modeLabel = modeLabel;
  }

  /**
   * ModeItemBindingImpl stores the value, marks it dirty and requests a rebind.
   */
  public abstract void setData(@Nullable ModeItemViewData data);

  @Nullable
  public ModeItemViewData getData() {
    return mData;
  }

  @NonNull
  public static ModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the inflated root is added to parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.mode_item through the data-binding machinery, which
    // returns the binding class that goes with the layout.
    return ViewDataBinding.<ModeItemBinding>inflateInternal(inflater, R.layout.mode_item, parent, attachToParent, component);
  }

  @NonNull
  public static ModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the root comes back unattached, and no parent layout params are applied to
    // it.
    return ViewDataBinding.<ModeItemBinding>inflateInternal(inflater, R.layout.mode_item, null, false, component);
  }

  @NonNull
  public static ModeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // This attaches a binding to a view already inflated from mode_item, instead of inflating a
    // new one.
    return (ModeItemBinding)bind(component, view, R.layout.mode_item);
  }
}
