/*
 * Gives typed access to the views of the fragment_progress layout: cancel and done buttons, a
 * determinate and an indeterminate progress bar, three text views and a guideline. It also holds
 * four bindable inputs: progress data, static data, an in-progress flag and a message. The inputs
 * live in protected fields whose getters return them directly, while the setters are abstract, so
 * a concrete subclass decides how a new value is stored and which views it refreshes. Instances
 * come from the inflate and bind overloads, which send the fragment_progress layout id to
 * ViewDataBinding with either the given component or DataBindingUtil's default one.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.common.progress.ProgressFragmentViewData;
import com.brivira.chengmao.ui.common.progress.ProgressViewData;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public abstract class FragmentProgressBinding extends ViewDataBinding {
  @NonNull
  public final Button cancel;

  @NonNull
  public final Button done;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final ZzHorizontalProgressBar progressBarDeterminate;

  @NonNull
  public final ProgressBar progressBarIndeterminate;

  @NonNull
  public final TextView progressMessage;

  @NonNull
  public final TextView progressStep;

  @NonNull
  public final TextView progressText;

  /**
   * Null until a subclass setter stores a value; getProgress returns whatever is stored, including
   * null.
   */
  @Bindable
  protected ProgressViewData mProgress;

  @Bindable
  protected ProgressFragmentViewData mStaticData;

  /**
   * A primitive that starts as false, so getIsInProgress reports false before the first
   * setIsInProgress call.
   */
  @Bindable
  protected boolean mIsInProgress;

  @Bindable
  protected String mMessage;

  protected FragmentProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancel, Button done, Guideline horizontalGuideline,
      ZzHorizontalProgressBar progressBarDeterminate, ProgressBar progressBarIndeterminate,
      TextView progressMessage, TextView progressStep, TextView progressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.done = done;
    this.horizontalGuideline = horizontalGuideline;
    this.progressBarDeterminate = progressBarDeterminate;
    this.progressBarIndeterminate = progressBarIndeterminate;
    this.progressMessage = progressMessage;
    this.progressStep = progressStep;
    this.progressText = progressText;
  }

  /**
   * Only the field lives in this class, so what a call changes on screen depends wholly on the
   * concrete subclass.
   */
  public abstract void setProgress(@Nullable ProgressViewData progress);

  @Nullable
  public ProgressViewData getProgress() {
    return mProgress;
  }

  public abstract void setStaticData(@Nullable ProgressFragmentViewData staticData);

  @Nullable
  public ProgressFragmentViewData getStaticData() {
    return mStaticData;
  }

  public abstract void setIsInProgress(boolean isInProgress);

  public boolean getIsInProgress() {
    return mIsInProgress;
  }

  public abstract void setMessage(@Nullable String message);

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A null component argument is passed through to ViewDataBinding as is, rather than being
    // swapped for the default component.
    return ViewDataBinding.<FragmentProgressBinding>inflateInternal(inflater, R.layout.fragment_progress, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the top element's layout params from the XML are not resolved, so the caller
    // supplies them when adding the view.
    return ViewDataBinding.<FragmentProgressBinding>inflateInternal(inflater, R.layout.fragment_progress, null, false, component);
  }

  @NonNull
  public static FragmentProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the fragment_progress layout, because the layout id given here
    // selects the binding type that the cast expects.
    return (FragmentProgressBinding)bind(component, view, R.layout.fragment_progress);
  }
}
