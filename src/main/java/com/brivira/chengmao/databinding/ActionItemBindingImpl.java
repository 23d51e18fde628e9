/*
 * Turns an ActionViewData into the state of the action_item views: the label text, plus an image
 * resource and a visibility for each of the left, right and tick touchpads. setData stores the
 * object, sets dirty bit 0x1 and requests a rebind, while the constructor's invalidateAll sets bit
 * 0x2 instead. executeBindings later snapshots and clears the bits under the lock, reads the data
 * chain with null checks, and writes every view whenever either bit was set. mDirtyFlags is shared
 * between those callers and the binding pass, so each access to it is synchronized on this.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.gestures.configuration.ActionViewData;
import com.brivira.chengmao.ui.gestures.configuration.TouchpadImageViewData;

public class ActionItemBindingImpl extends ActionItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Maps the tick touch area's id to slot 7 of the bindings array; this view carries no binding
    // expression, so its tag is never cleared below.
    sViewsWithIds.put(R.id.tick_touchpad_touch_area, 7);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ActionItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the bindings array size, one slot per view the constructor reads, indices 0 to 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots map to fields as follows: 1 is the title, 4 and 3 are the left image and touch area, 6
    // and 5 are the right image and touch area, 2 is the tick image, and 7 is the tick touch area.
    // Slot 0 is the root, kept in mboundView0. A local field count of 0 matches onFieldChange
    // never observing anything.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (ImageView) bindings[4]
        , (LinearLayout) bindings[3]
        , (ImageView) bindings[6]
        , (LinearLayout) bindings[5]
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[7]
        );
    this.actionTitle.setTag(null);
    this.leftTouchpad.setTag(null);
    this.leftTouchpadTouchArea.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rightTouchpad.setTag(null);
    this.rightTouchpadTouchArea.setTag(null);
    this.tickTouchpad.setTag(null);
    // Records this binding on the root view so the static bind methods can find it again.
    setRootTag(root);
    // Schedules the first pass, so the views show the null-data state until setData is called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment replaces the initial all-ones value; bit 0x2 alone still passes the 0x3
        // mask in executeBindings, so every view is rewritten.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero bit counts as pending work, including the initial all-ones value.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 3, the same id setData notifies, is accepted; any other id returns false and leaves
    // the binding unchanged. A value for id 3 that is not an ActionViewData throws
    // ClassCastException.
    if (3 == variableId) {
      setData((ActionViewData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setData(@Nullable ActionViewData Data) {
    this.mData = Data;
    synchronized(this) {
      // OR keeps a pending 0x2 from invalidateAll, so both reasons survive until the next pass.
      mDirtyFlags |= 0x1L;
    }
    // Listeners hear about property 3 before the rebind is requested.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a field change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under the lock means a setData that races with this pass sets a fresh
    // bit and schedules another pass, so its change is not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String dataLabel = null;
    ActionViewData data = mData;
    TouchpadImageViewData dataRightImage = null;
    TouchpadImageViewData dataTickImage = null;
    TouchpadImageViewData dataLeftImage = null;
    Integer dataRightImageVisibility = null;
    Integer dataTickImageVisibility = null;
    Integer dataLeftImageVisibility = null;
    int dataRightImageResourceId = 0;
    int dataTickImageResourceId = 0;
    int dataLeftImageResourceId = 0;
    boolean dataRightImageVisibilityIsNull = false;
    boolean dataTickImageVisibilityIsNull = false;
    boolean dataLeftImageVisibilityIsNull = false;
    int rightVisibility = 0;
    int tickVisibility = 0;
    int leftVisibility = 0;

    if ((dirtyFlags & 0x3L) != 0) {

                // With data null, every image and the label stay null, so the title is cleared and
                // all resource ids stay 0.
                if (data != null) {
                    // read data.rightImage
                    dataRightImage = data.getRightImage();
                    // read data.label
                    dataLabel = data.getLabel();
                    // read data.tickImage
                    dataTickImage = data.getTickImage();
                    // read data.leftImage
                    dataLeftImage = data.getLeftImage();
                }

                if (dataRightImage != null) {
                    // read data.rightImage.visibility
                    dataRightImageVisibility = dataRightImage.getVisibility();
                    // read data.rightImage.resourceId
                    dataRightImageResourceId = dataRightImage.getResourceId();
                }
                if (dataTickImage != null) {
                    // read data.tickImage.resourceId
                    dataTickImageResourceId = dataTickImage.getResourceId();
                    // read data.tickImage.visibility
                    dataTickImageVisibility = dataTickImage.getVisibility();
                }
                if (dataLeftImage != null) {
                    // read data.leftImage.visibility
                    dataLeftImageVisibility = dataLeftImage.getVisibility();
                    // read data.leftImage.resourceId
                    dataLeftImageResourceId = dataLeftImage.getResourceId();
                }

                // A missing image object and a null visibility inside an image both count as no
                // visibility.
                dataRightImageVisibilityIsNull = dataRightImageVisibility == null;
                dataTickImageVisibilityIsNull = dataTickImageVisibility == null;
                dataLeftImageVisibilityIsNull = dataLeftImageVisibility == null;

                 if ((dirtyFlags & 0x3L) != 0) {
                     if(dataRightImageVisibilityIsNull){
                             dirtyFlags |= 0x8L;
                         }
                         else{
                             dirtyFlags |= 0x4L;
                         }
                 }
                 if ((dirtyFlags & 0x3L) != 0) {
                     if(dataTickImageVisibilityIsNull){
                             dirtyFlags |= 0x20L;
                         }
                         else{
                             dirtyFlags |= 0x10L;
                         }
                 }
                 if ((dirtyFlags & 0x3L) != 0) {
                     if(dataLeftImageVisibilityIsNull){
                             dirtyFlags |= 0x80L;
                         }
                         else{
                             dirtyFlags |= 0x40L;
                         }
                 }
    }

    // Example: a right image with visibility View.INVISIBLE gives rightVisibility INVISIBLE, with
    // the Integer unboxed; a null right image gives VISIBLE; a tick image with null visibility
    // gives GONE.
    if ((dirtyFlags & 0x3L) != 0) {
            // without a visibility the side touchpads stay visible while the tick is hidden
            rightVisibility = dataRightImageVisibilityIsNull ? View.VISIBLE : dataRightImageVisibility;
            tickVisibility = dataTickImageVisibilityIsNull ? View.GONE : dataTickImageVisibility.intValue();
            leftVisibility = dataLeftImageVisibilityIsNull ? View.VISIBLE : dataLeftImageVisibility;
    }

      if ((dirtyFlags & 0x3L) != 0) {
            // Each side touch area takes the visibility of its touchpad image, so a hidden
            // touchpad also hides its touch area; the tick touch area is not touched here.
            TextViewBindingAdapter.setText(this.actionTitle, dataLabel);
            this.leftTouchpad.setVisibility(leftVisibility);
            this.leftTouchpad.setImageResource(dataLeftImageResourceId);
            this.leftTouchpadTouchArea.setVisibility(leftVisibility);
            this.rightTouchpad.setVisibility(rightVisibility);
            this.rightTouchpad.setImageResource(dataRightImageResourceId);
            this.rightTouchpadTouchArea.setVisibility(rightVisibility);
            this.tickTouchpad.setVisibility(tickVisibility);
            this.tickTouchpad.setImageResource(dataTickImageResourceId);
      }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): null
      flag 2 (0x4L): data.rightImage.visibility != null
      flag 3 (0x8L): data.rightImage.visibility == null
      flag 4 (0x10L): data.tickImage.visibility != null
      flag 5 (0x20L): data.tickImage.visibility == null
      flag 6 (0x40L): data.leftImage.visibility != null
      flag 7 (0x80L): data.leftImage.visibility == null
  flag mapping end*/
}
