/*
 * Concrete binding for media_playback with no expressions to evaluate. The constructor calls
 * mapBindings once to collect the root and the eight id-tagged views into a nine-slot array. It
 * casts each slot to its view type and hands them to the abstract parent in its parameter order.
 * After that only the dirty-flag cycle remains: invalidateAll marks work, hasPendingBindings
 * reports it and executeBindings clears it.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;

public class MediaPlaybackBindingImpl extends MediaPlaybackBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers must agree with the bindings[] indices read in the private
        // constructor; slot 0 is kept for the root, so mapBindings gets size 9 for these eight
        // ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vertical_guideline, 1);
        sViewsWithIds.put(R.id.horizontal_guideline, 2);
        sViewsWithIds.put(R.id.pref_play, 3);
        sViewsWithIds.put(R.id.pref_pause, 4);
        sViewsWithIds.put(R.id.pref_previous_track, 5);
        sViewsWithIds.put(R.id.pref_next_track, 6);
        sViewsWithIds.put(R.id.pref_volume_up, 7);
        sViewsWithIds.put(R.id.pref_volume_down, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MediaPlaybackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MediaPlaybackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, so the indices jump around.
        // horizontal_guideline is slot 2, pref_next_track 6, pref_pause 4, pref_play 3,
        // pref_previous_track 5, pref_volume_down 8, pref_volume_up 7 and vertical_guideline 1. A
        // wrong index either fails the cast or silently puts one image view in another's field.
        super(bindingComponent, root, 0
            , (Guideline) bindings[2]
            , (ImageView) bindings[6]
            , (ImageView) bindings[4]
            , (ImageView) bindings[3]
            , (ImageView) bindings[5]
            , (ImageView) bindings[8]
            , (ImageView) bindings[7]
            , (Guideline) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's layout tag is cleared after mapping, and setRootTag then records this binding
        // on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit is enough because no bound value varies; requestRebind schedules
                // executeBindings, which resets the flags to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Right after construction this returns true, because the constructor leaves the flags
            // at 1 until the first executeBindings run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This binding has no variables, so nothing is stored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
