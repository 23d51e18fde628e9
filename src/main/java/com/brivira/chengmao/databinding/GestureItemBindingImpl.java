/*
 * Concrete binding for one gesture list row. setGesture stores a GestureViewData under bit 0x1 and
 * requests a rebind, and executeBindings writes the gesture's name into gestureName and its
 * summary into gestureSummary, hiding the summary view when the summary is null. Bit 0x2 from
 * invalidateAll is inside the same 0x3 mask, so the first bind and any full refresh rewrite the
 * name, the summary text and its visibility.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivira.chengmao.ui.gestures.gestures.GestureViewData;

public class GestureItemBindingImpl extends GestureItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    sIncludes = null;
    // No includes and no lookups by id: every bound view is found through its layout tag.
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public GestureItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0, the name at 1 and the summary at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private GestureItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );
    // Layout tags are cleared after mapping, and setRootTag then stores this binding on the root.
    this.gestureName.setTag(null);
    this.gestureSummary.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only the full-refresh bit is set; it falls inside the 0x3 mask, so the next pass writes
        // the name, the summary and its visibility.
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
    // 5 is the generated id of the gesture variable.
    if (5 == variableId) {
      setGesture((GestureViewData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setGesture(@Nullable GestureViewData Gesture) {
    // Stores the row, sets bit 0x1, reports property 5 and schedules the rebind; null is accepted
    // and gives an empty name and a hidden summary.
    this.mGesture = Gesture;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields, so edits inside the GestureViewData need another setGesture call
    // before they show.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copy then reset under the lock, so a setGesture during the update keeps its bit for the
      // next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    GestureViewData gesture = mGesture;
    String gestureNameValue = null;
    String gestureSummaryValue = null;
    boolean gestureSummaryIsNull = false;
    int gestureSummaryVisibility = 0;

    if ((dirtyFlags & 0x3L) != 0) {

                if (gesture != null) {
                    // read gesture.name
                    gestureNameValue = gesture.getName();
                    // read gesture.summary
                    gestureSummaryValue = gesture.getSummary();
                }
                // A null gesture also leaves the summary null, so it is treated like a gesture
                // without a summary. Example: a gesture with a name and a null summary gives the
                // name text, an empty summary text and GONE.
                gestureSummaryIsNull = gestureSummaryValue == null;

            if((dirtyFlags & 0x3L) != 0) {
                if(gestureSummaryIsNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

            // A gesture set to nothing has no summary line.
            gestureSummaryVisibility = gestureSummaryIsNull ? View.GONE : View.VISIBLE;
    }

    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.gestureName, gestureNameValue);
        // The summary text is written even when the view is hidden, so an earlier summary does not
        // remain in it.
        TextViewBindingAdapter.setText(this.gestureSummary, gestureSummaryValue);
        this.gestureSummary.setVisibility(gestureSummaryVisibility);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): gesture
      flag 1 (0x2L): null
      flag 2 (0x4L): gesture.summary == null ? View.GONE : View.VISIBLE
      flag 3 (0x8L): gesture.summary == null ? View.GONE : View.VISIBLE
  flag mapping end*/
}
