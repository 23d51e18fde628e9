/*
 * Copies the fields of a ModeItemViewData into one mode row: the id and label texts, plus
 * background tints for the root and the id view. The constructor maps three views, clears their
 * tags and invalidates all. setData, also reached as variable 3, sets bit 0x1 and requests a
 * rebind. executeBindings then reads each getter once and applies every value.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.ui.settings.audiocuration.demo.ModeItemViewData;

public class ModeItemBindingImpl extends ModeItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Both tables are null, so every bound view is located by its binding tag alone.
    sViewsWithIds = null;
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ModeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The three slots are 0 for the root layout, 1 for modeId and 2 for modeLabel.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ModeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
    );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.modeId.setTag(null);
    this.modeLabel.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 is the full-invalidation flag; it falls inside the 0x3 mask that executeBindings
      // checks.
      mDirtyFlags = 0x2L;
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
    // Only variable id 3 is accepted; other ids return false.
    if (3 == variableId) {
      setData((ModeItemViewData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable ModeItemViewData Data) {
    this.mData = Data;
    synchronized(this) {
      // Bit 0x1 marks data as changed, even when the same object is set again.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.brivira.chengmao.ui.settings.audiocuration.demo.ModeItemViewData data = mData;
    // These defaults apply when data is null: both colours become 0 (transparent) and both texts
    // become null.
    int dataElementColour = 0;
    int dataBackgroundColour = 0;
    java.lang.String dataValue = null;
    java.lang.String dataLabel = null;

    if ((dirtyFlags & 0x3L) != 0) {



      if (data != null) {
        // read data.elementColour
        dataElementColour = data.getElementColour();
        // read data.backgroundColour
        dataBackgroundColour = data.getBackgroundColour();
        // read data.value
        dataValue = data.getValue();
        // read data.label
        dataLabel = data.getLabel();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // setBackgroundTintList exists only from API 21; on older builds only the two texts are
      // updated.
      if (getBuildSdkInt() >= 21) {
        // Each colour is wrapped in a ColorStateList with that single colour, so the tint is the
        // same in every view state.
        this.mboundView0.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(dataBackgroundColour));
        this.modeId.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(dataElementColour));
      }
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.modeId, dataValue);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.modeLabel, dataLabel);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): null
  flag mapping end*/
}
