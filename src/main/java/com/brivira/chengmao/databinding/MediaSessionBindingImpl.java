/*
 * Binds one nullable action string to the button's text, falling back to a string resource when
 * the action is null. The constructor maps the views, clears their tags and calls invalidateAll,
 * so a first bind always follows. setAction, also reached through setVariable, sets bit 0x1 of
 * mDirtyFlags and requests a rebind. executeBindings takes and clears the flags under the instance
 * lock, then writes the text once.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;

public class MediaSessionBindingImpl extends MediaSessionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the platform title and summary ids go in this table, at slots 2 and 3; the button
        // at slot 1 has no entry, so mapBindings finds it by its binding tag instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(android.R.id.title, 2);
        sViewsWithIds.put(android.R.id.summary, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MediaSessionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-slot array from root: 0 is the root layout, 1 the button, 2 the
        // title and 3 the summary.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MediaSessionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags removes the binding markers that mapBindings used to find these views.
        this.actionButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here, because bit 0x2 means a full invalidation and
                // executeBindings tests the 0x3 mask, so the action text is rewritten as well.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The result is true from any setter or invalidateAll call until the next
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one this layout accepts; any other id returns false and
        // changes nothing.
        if (1 == variableId) {
            setAction((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAction(@Nullable String Action) {
        this.mAction = Action;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 1 are told first, and then a later pass of executeBindings is
        // scheduled.
        notifyPropertyChanged(1);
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
            // The flags are read and zeroed in one locked step, so bits set by a concurrent setter
            // cause another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String action = mAction;
        java.lang.String actionButtonLabel = null;
        // The default of false means a non-null action is used exactly as given.
        java.lang.Boolean actionPlaceholder = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // Example: if action is null, actionPlaceholder becomes true, bit 0x8 is set and
                // the label is read from button_select; if action is "Play", this block is skipped
                // and the button shows "Play".
                if (action == null) {
                    // read action == null ? @string/button_select : action
                    actionPlaceholder = (action) == (null);
                    if((dirtyFlags & 0x3L) != 0) {
                        if(actionPlaceholder) {
                                dirtyFlags |= 0x8L;
                        }
                        else {
                                dirtyFlags |= 0x4L;
                        }
                    }
                }
        }

        if (((dirtyFlags & 0x8L) != 0)) {

                // read @string/button_select
                actionButtonLabel = this.actionButton.getResources().getString(R.string.button_select);
        }
        // Bits 0x4 and 0x8 live only in the local copy; the text is written only when bit 0x1 or
        // 0x2 was pending.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, actionPlaceholder ? actionButtonLabel : action);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): action
        flag 1 (0x2L): null
        flag 2 (0x4L): action == null ? @string/button_select : action
        flag 3 (0x8L): action == null ? @string/button_select : action
    flag mapping end*/
}
