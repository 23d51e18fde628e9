/*
 * Implements the ring progress binding. It copies ProgressViewData's progress into the
 * ProgressBar, its label into the progress label text view, and the title string into the title
 * text view. Setters record a bit in mDirtyFlags under the instance lock and request a rebind.
 * executeBindings takes and clears those bits, then updates only the views whose inputs changed,
 * or all of them when the invalidate bit 0x4 is set.
 */
package com.brivira.chengmao.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;

public class RingProgressBindingImpl extends RingProgressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The guideline is found by id and placed in slot 4; it is never bound to data.
        sViewsWithIds.put(R.id.horizontal_guideline, 4);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RingProgressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has five slots: 0 is the root layout, 1 to 3 are the tagged progress bar and
        // text views, and 4 is the guideline.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private RingProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Guideline) bindings[4]
            , (ProgressBar) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.textViewProgressLabel.setTag(null);
        this.textViewTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x4 marks every input dirty, because it passes both the 0x5 and the
                // 0x6 masks.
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
        // Unknown ids return false and change nothing.
        if (19 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (3 == variableId) {
            setData((com.brivira.chengmao.ui.settings.audiocuration.demo.ProgressViewData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.brivira.chengmao.ui.settings.audiocuration.demo.ProgressViewData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String dataLabel = null;
        int dataProgress = 0;

        // The flags are taken and zeroed inside the lock, and the fields are read only after it. A
        // setter that runs during this pass is either picked up now or leaves its bit for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        com.brivira.chengmao.ui.settings.audiocuration.demo.ProgressViewData data = mData;

        if ((dirtyFlags & 0x6L) != 0) {



                // With null data, progress falls back to 0 and the label to null.
                if (data != null) {
                    // read data.progress
                    dataProgress = data.getProgress();
                    // read data.label
                    dataLabel = data.getLabel();
                }
        }
        // Example: setData alone sets 0x2; 0x2 & 0x6 is 0x2, so the bar and label update, while
        // 0x2 & 0x5 is 0, so the title is left alone.
        if ((dirtyFlags & 0x6L) != 0) {

            this.progressBar.setProgress(dataProgress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewProgressLabel, dataLabel);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewTitle, title);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
