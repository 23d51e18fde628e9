/*
 * Concrete binding for one gesture context row. setViewData stores a ContextViewData, sets bit 0x1
 * and requests a rebind, and executeBindings then copies its label into the title and its
 * multipleSelection flag into the switch. The actions RecyclerView is only resolved from its id
 * and is never written here. invalidateAll sets bit 0x2, which is also in the 0x3 mask, so a full
 * refresh rewrites both bound views.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.gestures.configuration.ContextViewData;

public class GestureContextItemBindingImpl extends GestureContextItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    sIncludes = null;
    // The actions list is filled by its adapter, so it is only found by id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.actions_list, 3);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public GestureContextItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root at 0, the title at 1, the switch at 2 and the actions list at 3,
    // matching the casts below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private GestureContextItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[3]
        , (TextView) bindings[1]
        , (SwitchCompat) bindings[2]
        );
    // Tags of the views found through layout tags are cleared once mapped; the list was found by
    // id and keeps its tag.
    this.contextTitle.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.selectionTypeSwitch.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 marks a full refresh; as the only bit set, it makes hasPendingBindings report true
        // until the first executeBindings.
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
    // 21 is the generated id of the viewData variable.
    if (21 == variableId) {
      setViewData((ContextViewData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewData(@Nullable ContextViewData ViewData) {
    // Stores the row data, sets bit 0x1 under the lock, reports property 21 and schedules a
    // rebind; null is accepted.
    this.mViewData = ViewData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched, so changes inside the view data reach the views only when
    // setViewData is called again.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copy then reset under the lock, so a setViewData arriving during the update keeps its bit
      // for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ContextViewData viewData = mViewData;
    String viewDataLabel = null;
    boolean viewDataMultipleSelection = false;

    if ((dirtyFlags & 0x3L) != 0) {

                // With no view data the title is cleared and the switch is off.
                if (viewData != null) {
                    // read viewData.label
                    viewDataLabel = viewData.getLabel();
                    // read viewData.multipleSelection
                    viewDataMultipleSelection = viewData.isMultipleSelection();
                }
    }

    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.contextTitle, viewDataLabel);
        // The library adapter calls setChecked only when the value differs from the switch's
        // current state.
        CompoundButtonBindingAdapter.setChecked(this.selectionTypeSwitch, viewDataMultipleSelection);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewData
      flag 1 (0x2L): null
  flag mapping end*/
}
