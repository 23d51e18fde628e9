/*
 * Abstract data-binding class for the preference_download layout: it holds a
 * ZzHorizontalProgressBar named pb2, the progressStep text view and one bindable variable of type
 * MyFragment. getProgress returns the stored variable, and setProgress is left to a subclass. The
 * static inflate and bind overloads pass the default DataBindingComponent on to the deprecated
 * forms, which inflate R.layout.preference_download or attach to an existing view.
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
import com.brivira.chengmao.ui.myfragment.MyFragment;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public abstract class PreferenceDownloadBinding extends ViewDataBinding {
  @NonNull
  public final ZzHorizontalProgressBar pb2;

  @NonNull
  public final TextView progressStep;

  /**
   * Despite its name, this field holds a MyFragment instance, not a numeric progress value.
   */
  @Bindable
  protected MyFragment mProgress;

  protected PreferenceDownloadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ZzHorizontalProgressBar pb2, TextView progressStep) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pb2 = pb2;
    this.progressStep = progressStep;
  }

  @Nullable
  public MyFragment getProgress() {
    return mProgress;
  }

  /**
   * PreferenceDownloadBindingImpl only stores the value and schedules no rebind.
   */
  public abstract void setProgress(@Nullable MyFragment Progress);

  @NonNull
  public static PreferenceDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the inflated root is added to parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding that data binding creates for
    // it.
    return ViewDataBinding.<PreferenceDownloadBinding>inflateInternal(inflater, R.layout.preference_download, parent, attachToParent, component);
  }

  @NonNull
  public static PreferenceDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is returned unattached.
    return ViewDataBinding.<PreferenceDownloadBinding>inflateInternal(inflater, R.layout.preference_download, null, false, component);
  }

  @NonNull
  public static PreferenceDownloadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceDownloadBinding bind(@NonNull View view, @Nullable Object component) {
    // This binds to a view already inflated from preference_download.
    return (PreferenceDownloadBinding)bind(component, view, R.layout.preference_download);
  }
}
