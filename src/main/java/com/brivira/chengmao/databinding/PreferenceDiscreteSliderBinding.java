/*
 * Abstract data-binding class for the preference_discrete_slider layout: it holds the label,
 * slider and title views, plus five bindable values: min, max, current value, step size and label
 * text. Each getter returns its stored field, and each setter is abstract, so a subclass applies
 * the values. The static inflate and bind overloads send the default DataBindingComponent on to
 * the deprecated forms, which inflate the layout or attach to an existing view.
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

import com.google.android.material.slider.Slider;
import com.brivira.chengmao.R;

public abstract class PreferenceDiscreteSliderBinding extends ViewDataBinding {
  @NonNull
  public final TextView label;

  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView title;

  /**
   * The numeric values are boxed Integers, so an unset value is null, which is different from 0.
   */
  @Bindable
  protected Integer mMinValue;

  @Bindable
  protected Integer mMaxValue;

  @Bindable
  protected Integer mValue;

  /**
   * mLabel is the bound text value, separate from the label TextView field.
   */
  @Bindable
  protected String mLabel;

  @Bindable
  protected Integer mStepSize;

  protected PreferenceDiscreteSliderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView label, Slider slider, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
    this.slider = slider;
    this.title = title;
  }

  @Nullable
  public Integer getMinValue() {
    return mMinValue;
  }

  /**
   * Setters are abstract, so storing a value and scheduling the view update both happen in the
   * subclass.
   */
  public abstract void setMinValue(@Nullable Integer MinValue);

  @Nullable
  public Integer getMaxValue() {
    return mMaxValue;
  }

  public abstract void setMaxValue(@Nullable Integer MaxValue);

  @Nullable
  public Integer getValue() {
    return mValue;
  }

  public abstract void setValue(@Nullable Integer Value);

  @Nullable
  public Integer getStepSize() {
    return mStepSize;
  }

  public abstract void setStepSize(@Nullable Integer StepSize);

  @Nullable
  public String getLabel() {
    return mLabel;
  }

  public abstract void setLabel(@Nullable String Label);

  @NonNull
  public static PreferenceDiscreteSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the inflated root is added to parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceDiscreteSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.preference_discrete_slider and returns the binding that
    // data binding creates for it.
    return ViewDataBinding.<PreferenceDiscreteSliderBinding>inflateInternal(inflater, R.layout.preference_discrete_slider, parent, attachToParent, component);
  }

  @NonNull
  public static PreferenceDiscreteSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceDiscreteSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the root comes back unattached, and no parent layout
    // params are applied.
    return ViewDataBinding.<PreferenceDiscreteSliderBinding>inflateInternal(inflater, R.layout.preference_discrete_slider, null, false, component);
  }

  @NonNull
  public static PreferenceDiscreteSliderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceDiscreteSliderBinding bind(@NonNull View view, @Nullable Object component) {
    // This binds to a view already inflated from preference_discrete_slider, instead of inflating
    // a new one.
    return (PreferenceDiscreteSliderBinding)bind(component, view, R.layout.preference_discrete_slider);
  }
}
