/*
 * Gives typed access to the four views of the preference_slider layout and holds its two bindable
 * inputs, a ProgressViewData and an int maximum. Callers get an instance from one of the static
 * inflate or bind factories, then push values through setData and setMax, which a concrete
 * subclass implements. The getters only return the last stored value. Each short factory overload
 * forwards to a longer one with DataBindingUtil.getDefaultComponent() as the component, so every
 * creation path ends in inflateInternal or ViewDataBinding.bind with the same layout resource.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.settings.audiocuration.demo.ProgressViewData;

public abstract class PreferenceSliderBinding extends ViewDataBinding {
  @NonNull
  public final TextView modeLabel;

  @NonNull
  public final AppCompatSeekBar slider;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline verticalGuideline;

  /**
   * Last value passed to setData; it is null until set, and getData returns it as stored.
   */
  @Bindable
  protected ProgressViewData mData;

  /**
   * Last value passed to setMax; being an int field, it reads 0 before any call.
   */
  @Bindable
  protected int mMax;

  protected PreferenceSliderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView modeLabel, AppCompatSeekBar slider, TextView title, Guideline verticalGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.modeLabel = modeLabel;
    this.slider = slider;
    this.title = title;
    this.verticalGuideline = verticalGuideline;
  }

  public abstract void setData(@Nullable ProgressViewData data);

  @Nullable
  public ProgressViewData getData() {
    return mData;
  }

  public abstract void setMax(int max);

  public int getMax() {
    return mMax;
  }

  @NonNull
  public static PreferenceSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the root only supplies layout parameters; with true the inflated
    // view is also added to it.
    return ViewDataBinding.<PreferenceSliderBinding>inflateInternal(inflater, R.layout.preference_slider, root, attachToRoot, component);
  }

  @NonNull
  public static PreferenceSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PreferenceSliderBinding>inflateInternal(inflater, R.layout.preference_slider, null, false, component);
  }

  public static PreferenceSliderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PreferenceSliderBinding bind(@NonNull View view, @Nullable Object component) {
    return (PreferenceSliderBinding)bind(component, view, R.layout.preference_slider);
  }
}
