/*
 * Binds a slider preference row: a data object supplies the mode label's text and the slider's
 * progress, and a separate int sets the slider's maximum. Each setter stores its value, sets one
 * dirty bit, notifies listeners and requests a rebind. executeBindings then takes and clears the
 * bits under the lock and writes only the views whose inputs changed. The root, slider and label
 * are found by their tags, which the constructor clears afterwards; the title and guideline are
 * found by id.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.settings.audiocuration.demo.ProgressViewData;

public class PreferenceSliderBindingImpl extends PreferenceSliderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    sIncludes = null;
    // The title (the preference's android:id/title) and the guideline are only found by id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(android.R.id.title, 3);
    sViewsWithIds.put(R.id.vertical_guideline, 4);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public PreferenceSliderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the size of the views array: the tagged root, slider and label fill slots 0 to 2, and
    // the title and guideline fill slots 3 and 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private PreferenceSliderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observable fields are tracked, so onFieldChange never has a change to handle.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (AppCompatSeekBar) bindings[1]
        , (TextView) bindings[3]
        , (Guideline) bindings[4]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.modeLabel.setTag(null);
    this.slider.setTag(null);
    setRootTag(root);
    // Sets only the 0x4 bit, which both masks 0x5 and 0x6 include, so the first pass writes the
    // max, label and progress before any setter runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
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
    // 3 data, 10 max
    if (3 == variableId) {
      setData((ProgressViewData) variable);
    }
    else if (10 == variableId) {
      // Unboxes an Integer; a null value throws rather than being ignored.
      setMax((int) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable ProgressViewData Data) {
    this.mData = Data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setMax(int Max) {
    this.mMax = Max;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Taking and clearing the bits in one locked step means a setter running during this pass sets
    // fresh bits for a later pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ProgressViewData data = mData;
    int max = mMax;
    int dataProgress = 0;
    String dataLabel = null;

    if ((dirtyFlags & 0x5L) != 0) {

                // With null data the progress becomes 0 and the label null, so the views are reset
                // rather than left as they were.
                if (data != null) {
                    // read data.progress
                    dataProgress = data.getProgress();
                    // read data.label
                    dataLabel = data.getLabel();
                }
    }

    // The maximum is applied first, so that a progress above the old maximum is not cut to it.
    if ((dirtyFlags & 0x6L) != 0) {
        // For example, moving from max 100 to 200 with progress 150 leaves the slider at 150 in
        // this order.
        this.slider.setMax(max);
    }
    if ((dirtyFlags & 0x5L) != 0) {
        TextViewBindingAdapter.setText(this.modeLabel, dataLabel);
        this.slider.setProgress(dataProgress);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): max
      flag 2 (0x4L): null
  flag mapping end*/
}
