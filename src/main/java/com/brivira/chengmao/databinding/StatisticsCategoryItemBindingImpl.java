/*
 * Implements the category item binding by copying the label of its CategoryViewData into
 * actionTitle. setData stores the value, sets bit 0x1 in mDirtyFlags under the lock and requests a
 * rebind. executeBindings takes the flags and writes the text when that bit or the invalidate bit
 * 0x2 is set.
 */
package com.brivira.chengmao.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class StatisticsCategoryItemBindingImpl extends StatisticsCategoryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // No view is located by id; both views are found through tags.
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout mboundView0;

    public StatisticsCategoryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has two slots: 0 is the root LinearLayout and 1 is the action title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private StatisticsCategoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.actionTitle.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate bit; on its own it still passes the 0x3 mask in
                // executeBindings.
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
        // Only id 3 is accepted; it is also the id setData passes to notifyPropertyChanged.
        if (3 == variableId) {
            setData((com.brivira.chengmao.ui.settings.statistics.categories.CategoryViewData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.brivira.chengmao.ui.settings.statistics.categories.CategoryViewData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String dataLabel = null;

        synchronized(this) {
            // Read and clear under the lock, and read mData only after it, so a concurrent setData
            // either is bound now or schedules a fresh bind instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivira.chengmao.ui.settings.statistics.categories.CategoryViewData data = mData;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null data the label stays null, so the text view is given null text.
                if (data != null) {
                    // read data.label
                    dataLabel = data.getLabel();
                }
        }
        // Either bit in 0x3 triggers the write: 0x1 after setData, or 0x2 after invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionTitle, dataLabel);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so changes made inside a CategoryViewData object reach
        // the view only when setData or invalidateAll runs again.
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
