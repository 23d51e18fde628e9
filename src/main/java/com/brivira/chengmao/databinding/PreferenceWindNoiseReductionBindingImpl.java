/*
 * Implements the wind noise reduction binding by copying the resource id and content description
 * of each touchpad's ImageViewData onto its ImageView. A setter stores the value, marks its bit in
 * mDirtyFlags, calls notifyPropertyChanged and requests a rebind. executeBindings later takes and
 * clears the flags and refreshes only the views whose own bit, or the invalidate-all bit 0x4, is
 * set. mDirtyFlags is the state shared between setters and executeBindings, and each access to it
 * is under the instance lock. The title view is located but never written.
 */
package com.brivira.chengmao.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class PreferenceWindNoiseReductionBindingImpl extends PreferenceWindNoiseReductionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The title is located by its id rather than by a tag, and it lands in slot 3 of the
        // bindings array.
        sViewsWithIds.put(android.R.id.title, 3);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PreferenceWindNoiseReductionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 4 views: slot 0 is the root layout, slots 1 and 2 are the
        // tagged touchpads, and slot 3 is the title found through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PreferenceWindNoiseReductionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which matches
        // onFieldChange returning false. Note the slot order: bindings[2] becomes leftTouchpad and
        // bindings[1] becomes rightTouchpad.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            );
        // Tags are reset only on views that were mapped by tag; the title, found by id, is left as
        // is.
        this.leftTouchpad.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rightTouchpad.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the touchpads receive their default values even before any
        // data is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing into them: 0x4 alone makes both the 0x5 and
                // 0x6 checks in executeBindings true.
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
        // These ids match the ones the setters pass to notifyPropertyChanged; any other id leaves
        // state untouched and returns false.
        if (15 == variableId) {
            setRightTouchpadData((com.brivira.chengmao.ui.common.ImageViewData) variable);
        }
        else if (9 == variableId) {
            setLeftTouchpadData((com.brivira.chengmao.ui.common.ImageViewData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRightTouchpadData(@Nullable com.brivira.chengmao.ui.common.ImageViewData RightTouchpadData) {
        this.mRightTouchpadData = RightTouchpadData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setLeftTouchpadData(@Nullable com.brivira.chengmao.ui.common.ImageViewData LeftTouchpadData) {
        this.mLeftTouchpadData = LeftTouchpadData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int androidxDatabindingViewDataBindingSafeUnboxRightTouchpadDataResourceId = 0;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxRightTouchpadDataContentDescription = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxLeftTouchpadDataContentDescription = null;
        int androidxDatabindingViewDataBindingSafeUnboxLeftTouchpadDataResourceId = 0;

        // Flags are read and cleared under the lock, and the data read after it, so a setter
        // running concurrently is not lost; it will trigger another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivira.chengmao.ui.common.ImageViewData rightTouchpadData = mRightTouchpadData;
        com.brivira.chengmao.ui.common.ImageViewData leftTouchpadData = mLeftTouchpadData;

        if ((dirtyFlags & 0x5L) != 0) {



                // When the data is null the defaults remain, so the image gets resource id 0 and a
                // null content description.
                if (rightTouchpadData != null) {
                    // read rightTouchpadData.resourceId
                    androidxDatabindingViewDataBindingSafeUnboxRightTouchpadDataResourceId = rightTouchpadData.getResourceId();
                    // read rightTouchpadData.contentDescription
                    androidxDatabindingViewDataBindingSafeUnboxRightTouchpadDataContentDescription = rightTouchpadData.getContentDescription();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                if (leftTouchpadData != null) {
                    // read leftTouchpadData.resourceId
                    androidxDatabindingViewDataBindingSafeUnboxLeftTouchpadDataResourceId = leftTouchpadData.getResourceId();
                    // read leftTouchpadData.contentDescription
                    androidxDatabindingViewDataBindingSafeUnboxLeftTouchpadDataContentDescription = leftTouchpadData.getContentDescription();
                }
        }
        // Example: after only setLeftTouchpadData the flags are 0x2; 0x2 & 0x6 is nonzero and 0x2
        // & 0x5 is zero, so only the left image is updated and the right image is left alone.
        if ((dirtyFlags & 0x6L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.leftTouchpad.setContentDescription(androidxDatabindingViewDataBindingSafeUnboxLeftTouchpadDataContentDescription);
            }
            this.leftTouchpad.setImageResource(androidxDatabindingViewDataBindingSafeUnboxLeftTouchpadDataResourceId);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.rightTouchpad.setContentDescription(androidxDatabindingViewDataBindingSafeUnboxRightTouchpadDataContentDescription);
            }
            this.rightTouchpad.setImageResource(androidxDatabindingViewDataBindingSafeUnboxRightTouchpadDataResourceId);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rightTouchpadData
        flag 1 (0x2L): leftTouchpadData
        flag 2 (0x4L): null
    flag mapping end*/
}
