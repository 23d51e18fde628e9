/*
 * Concrete binding for the music processing screen: it resolves the root LinearLayout, the error
 * text, the EQ container, the graph, the two other containers and the included labels binding into
 * one array, then hands them to the superclass. The layout has no variable of its own, so its
 * binding work is only passing invalidation, the lifecycle owner and execution on to the nested
 * labels binding. Its single dirty bit is set by invalidateAll and cleared in executeBindings, and
 * it only serves to report a pending bind.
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
import androidx.lifecycle.LifecycleOwner;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.settings.musicprocessing.plotting.GraphView;

public class FragmentMusicProcessingBindingImpl extends FragmentMusicProcessingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    // The labels layout is included directly under the root (index 0) and bound at index 1; the
    // other views are found by id at 2 to 6.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0,
        new String[] {"fragment_music_processing_labels"},
        new int[] {1},
        new int[] {R.layout.fragment_music_processing_labels});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.error_text_view, 2);
    sViewsWithIds.put(R.id.eq_container, 3);
    sViewsWithIds.put(R.id.graph_view, 4);
    sViewsWithIds.put(R.id.slider_horizontal_container, 5);
    sViewsWithIds.put(R.id.preset_rows_container_view, 6);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public FragmentMusicProcessingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root view once and fills the seven-entry array that the private
    // constructor unpacks by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FragmentMusicProcessingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[3]
        , (TextView) bindings[2]
        , (GraphView) bindings[4]
        , (FragmentMusicProcessingLabelsBinding) bindings[1]
        , (LinearLayout) bindings[6]
        , (LinearLayout) bindings[5]
        );
    // Registers labels as a child binding, so rebind requests from the labels are routed through
    // this binding.
    setContainedBinding(this.labels);
    this.mboundView0 = (LinearLayout) bindings[0];
    // The layout tag used to find the root is cleared, and setRootTag then stores this binding on
    // the root so later lookups find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so the first pass also executes the labels binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // The included binding is invalidated too; without this a full refresh would not reach the
    // label views.
    labels.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // the included labels count as pending too
    if (labels.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every id is answered with true and nothing is stored, because the layout declares no
    // variables.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The labels binding gets the same owner so anything it observes follows the same lifecycle.
    labels.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so a field change never triggers a rebind here.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The bit is cleared under the same lock that invalidateAll uses, so an invalidation
      // arriving during execution sets it again and is not lost.
      mDirtyFlags = 0;
    }
    // No expression of its own: only the included labels are executed.
    executeBindingsOn(labels);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
