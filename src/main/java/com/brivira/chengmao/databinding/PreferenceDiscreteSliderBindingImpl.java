/*
 * Concrete binding for a preference row with a discrete slider. Each of five variables (minValue,
 * maxValue, value, label, stepSize) has a setter that stores the value, sets its own dirty bit
 * from 0x1 to 0x10 and requests a rebind. executeBindings unboxes only the numbers whose bits are
 * set, passes them to the Material Slider's from, to, step and value, and writes the label text.
 * Bit 0x20, set by invalidateAll, is part of every mask, so a full refresh rewrites every property
 * and sends each null number as 0.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.slider.Slider;

public class PreferenceDiscreteSliderBindingImpl extends PreferenceDiscreteSliderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    sIncludes = null;
    // The title is the preference's own android:id/title, filled by the preference, not bound.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(android.R.id.title, 3);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public PreferenceDiscreteSliderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root at 0, the slider at 1, the label at 2 and the title at 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private PreferenceDiscreteSliderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (Slider) bindings[1]
        , (TextView) bindings[3]
        );
    // Tags of the label, the root and the slider are cleared once mapped; the title was found by
    // id and keeps its tag.
    this.label.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.slider.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting only 0x20 still runs all five groups, because each mask is its own bit plus
        // 0x20, for example 0x21 for minValue.
        mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 13 minValue, 11 maxValue, 20 value, 8 label, 17 stepSize
    if (13 == variableId) {
      setMinValue((Integer) variable);
    }
    else if (11 == variableId) {
      setMaxValue((Integer) variable);
    }
    else if (20 == variableId) {
      setValue((Integer) variable);
    }
    else if (8 == variableId) {
      setLabel((String) variable);
    }
    else if (17 == variableId) {
      setStepSize((Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setMinValue(@Nullable Integer MinValue) {
    // Stores the lower bound, sets bit 0x1, reports property 13 and schedules a rebind; null
    // reaches the slider as 0.
    this.mMinValue = MinValue;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public void setMaxValue(@Nullable Integer MaxValue) {
    // Bit 0x2 and property 11; null reaches the slider as 0.
    this.mMaxValue = MaxValue;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  @Override
  public void setValue(@Nullable Integer Value) {
    // Bit 0x4 and property 20; within a pass the slider receives it after the bounds and the step.
    this.mValue = Value;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(20);
    super.requestRebind();
  }

  @Override
  public void setLabel(@Nullable String Label) {
    // Bit 0x8 and property 8; only the label text depends on it.
    this.mLabel = Label;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setStepSize(@Nullable Integer StepSize) {
    // Bit 0x10 and property 17; null reaches the slider as 0.
    this.mStepSize = StepSize;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields, so a new number takes effect only through its setter.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copy then reset under the lock, so a setter called during the update keeps its bit for the
      // next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Integer minValue = mMinValue;
    Integer maxValue = mMaxValue;
    Integer value = mValue;
    String label = mLabel;
    Integer stepSize = mStepSize;
    // safeUnbox turns a value that is not set (null) into 0
    int minValueUnboxed = 0;
    int maxValueUnboxed = 0;
    int valueUnboxed = 0;
    int stepSizeUnboxed = 0;

    // Each number is unboxed only when its own bit or the refresh bit is set; otherwise its local
    // stays 0 and is not used.
    if ((dirtyFlags & 0x21L) != 0) {
            minValueUnboxed = ViewDataBinding.safeUnbox(minValue);
    }
    if ((dirtyFlags & 0x22L) != 0) {
            maxValueUnboxed = ViewDataBinding.safeUnbox(maxValue);
    }
    // Example: after setValue(5) alone dirtyFlags is 0x4, so only this unboxing and the setValue
    // call run, and the other locals stay 0 without being written to the slider.
    if ((dirtyFlags & 0x24L) != 0) {
            valueUnboxed = ViewDataBinding.safeUnbox(value);
    }
    if ((dirtyFlags & 0x30L) != 0) {
            stepSizeUnboxed = ViewDataBinding.safeUnbox(stepSize);
    }

    if ((dirtyFlags & 0x28L) != 0) {
        TextViewBindingAdapter.setText(this.label, label);
    }
    // The slider checks its bounds, step and value against each other only when it draws, so the
    // order of these calls does not matter.
    if ((dirtyFlags & 0x21L) != 0) {
        // The int bound is widened to the float that the slider takes.
        this.slider.setValueFrom(minValueUnboxed);
    }
    if ((dirtyFlags & 0x22L) != 0) {
        this.slider.setValueTo(maxValueUnboxed);
    }
    if ((dirtyFlags & 0x30L) != 0) {
        this.slider.setStepSize(stepSizeUnboxed);
    }
    if ((dirtyFlags & 0x24L) != 0) {
        this.slider.setValue(valueUnboxed);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): minValue
      flag 1 (0x2L): maxValue
      flag 2 (0x4L): value
      flag 3 (0x8L): label
      flag 4 (0x10L): stepSize
      flag 5 (0x20L): null
  flag mapping end*/
}
