/*
 * Gives typed access to the ring_progress layout's guideline, progress bar and two text views, and
 * holds its bindable inputs: a ProgressViewData and a title string. setData and setTitle are
 * implemented by RingProgressBindingImpl, which stores the value and schedules a refresh. getData
 * and getTitle return the stored field without touching the views. Instances come from the static
 * inflate and bind factories, whose short overloads pass DataBindingUtil.getDefaultComponent() on
 * to the longer ones.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.settings.audiocuration.demo.ProgressViewData;

public abstract class RingProgressBinding extends ViewDataBinding {
  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewProgressLabel;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Source of the bar's progress and the label text; it is null until setData runs.
   */
  @Bindable
  protected ProgressViewData mData;

  /**
   * Title text; it is null until setTitle runs.
   */
  @Bindable
  protected String mTitle;

  protected RingProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline horizontalGuideline, ProgressBar progressBar, TextView textViewProgressLabel,
      TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalGuideline = horizontalGuideline;
    this.progressBar = progressBar;
    this.textViewProgressLabel = textViewProgressLabel;
    this.textViewTitle = textViewTitle;
  }

  public abstract void setData(@Nullable ProgressViewData data);

  @Nullable
  public ProgressViewData getData() {
    return mData;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static RingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters for the inflated view.
    return ViewDataBinding.<RingProgressBinding>inflateInternal(inflater, R.layout.ring_progress, root, attachToRoot, component);
  }

  @NonNull
  public static RingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent here, so the caller attaches the returned root view itself.
    return ViewDataBinding.<RingProgressBinding>inflateInternal(inflater, R.layout.ring_progress, null, false, component);
  }

  public static RingProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RingProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding is built, so the view should have been inflated from
    // ring_progress.
    return (RingProgressBinding)bind(component, view, R.layout.ring_progress);
  }
}
