/*
 * Implements the preference_download binding. The constructor maps the root LinearLayout, pb2 and
 * progressStep, then calls invalidateAll. A MyFragment is accepted under variable id 14 and stored
 * in mProgress. No binding pass writes to any view.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.myfragment.MyFragment;

public class PreferenceDownloadBindingImpl extends PreferenceDownloadBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // pb2 and progress_step are found by id into slots 1 and 2; slot 0 is the root.
    sViewsWithIds.put(R.id.pb2, 1);
    sViewsWithIds.put(R.id.progress_step, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public PreferenceDownloadBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private PreferenceDownloadBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
            , (me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar) bindings[1]
            , (android.widget.TextView) bindings[2]
    );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // invalidateAll sets bit 0x2 and schedules a pass, and that pass only resets the flags to 0.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // The result is true after construction or invalidateAll, until the next executeBindings.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 14 is accepted; any other id returns false.
    if (14 == variableId) {
      setProgress((MyFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setProgress(@Nullable MyFragment Progress) {
    // Only the field is written: no flag is set, no property change is sent and no rebind is
    // requested, so hasPendingBindings is unaffected.
    this.mProgress = Progress;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The constructor passes 0 local fields, so there are no observed fields to report.
    return false;
  }

  @Override
  protected void executeBindings() {
    // nothing is bound; only the pending state is cleared
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
