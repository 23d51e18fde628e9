/*
 * Concrete binding for the progress fragment. Each of four variables (progress, staticData,
 * isInProgress, message) is stored by a setter that sets its own dirty bit and requests a rebind,
 * and executeBindings later reads the bits to update only the views those variables feed. progress
 * supplies the determinate value, the step and the text, and chooses which of the two bars is
 * visible; staticData supplies the button labels; isInProgress switches between cancel and done;
 * message fills the message line and hides it when null. Bit 0x10, set by invalidateAll, is part
 * of every group mask, so a full invalidation refreshes all views.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.common.progress.ProgressFragmentViewData;
import com.brivira.chengmao.ui.common.progress.ProgressViewData;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class FragmentProgressBindingImpl extends FragmentProgressBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    sIncludes = null;
    // The guideline is the only view found by id; the bound views come from their tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.horizontal_guideline, 8);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentProgressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: the root at 0, the seven bound views at 1 to 7 and the guideline at 8.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private FragmentProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[6]
        , (Button) bindings[7]
        , (Guideline) bindings[8]
        , (ZzHorizontalProgressBar) bindings[2]
        , (ProgressBar) bindings[3]
        , (TextView) bindings[5]
        , (TextView) bindings[1]
        , (TextView) bindings[4]
        );
    // Each view found through its layout tag has the tag cleared once it is mapped; the guideline
    // was found by id and keeps its tag.
    this.cancel.setTag(null);
    this.done.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.progressBarDeterminate.setTag(null);
    this.progressBarIndeterminate.setTag(null);
    this.progressMessage.setTag(null);
    this.progressStep.setTag(null);
    this.progressText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 on its own is enough: every group in executeBindings tests a mask that contains it
        // (0x11, 0x12, 0x14, 0x18), so all four groups run on the next pass.
        mDirtyFlags = 0x10L;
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
    // 14 progress, 16 staticData, 7 isInProgress, 12 message
    if (14 == variableId) {
      setProgress((ProgressViewData) variable);
    }
    else if (16 == variableId) {
      setStaticData((ProgressFragmentViewData) variable);
    }
    else if (7 == variableId) {
      setIsInProgress((boolean) variable);
    }
    else if (12 == variableId) {
      setMessage((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setProgress(@Nullable ProgressViewData Progress) {
    // Stores the value, sets bit 0x1 under the lock, reports property 14 to observers of this
    // binding and schedules a rebind; the views change only when executeBindings runs.
    this.mProgress = Progress;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public void setStaticData(@Nullable ProgressFragmentViewData StaticData) {
    // Same pattern with bit 0x2 and property 16; only the two button labels depend on it.
    this.mStaticData = StaticData;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  @Override
  public void setIsInProgress(boolean IsInProgress) {
    // Bit 0x4 and property 7; only the visibility of cancel and done depends on it.
    this.mIsInProgress = IsInProgress;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void setMessage(@Nullable String Message) {
    // Bit 0x8 and property 12; a null message hides the message view on the next pass.
    this.mMessage = Message;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so nothing here causes a rebind; a new value has to
    // come through a setter.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and reset under the lock, so a setter called while the views are being
      // updated leaves its bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ProgressViewData progress = mProgress;
    ProgressFragmentViewData staticData = mStaticData;
    boolean isInProgress = mIsInProgress;
    String message = mMessage;
    String progressStepValue = null;
    String progressTextValue = null;
    int progressValue = 0;
    boolean progressIndeterminate = false;
    int determinateVisibility = 0;
    int indeterminateVisibility = 0;
    String staticDataCancelLabel = null;
    String staticDataDoneLabel = null;
    int cancelVisibility = 0;
    int doneVisibility = 0;
    int messageVisibility = 0;

    // 0x11 means progress changed (0x1) or a full refresh (0x10). Example: after setProgress alone
    // dirtyFlags is 0x1, so only this group and its view updates run, and the button labels,
    // buttons and message are left as they are.
    if ((dirtyFlags & 0x11L) != 0) {

                // With no progress the step and text are cleared and the determinate bar shows 0.
                if (progress != null) {
                    // read progress.step
                    progressStepValue = progress.getStep();
                    // read progress.text
                    progressTextValue = progress.getText();
                    // read progress.value
                    progressValue = progress.getValue();
                    // read progress.indeterminate
                    progressIndeterminate = progress.isIndeterminate();
                }

            if((dirtyFlags & 0x11L) != 0) {
                if(progressIndeterminate) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            // Only one of the two bars shows: the spinning one while no value is known.
            determinateVisibility = progressIndeterminate ? View.GONE : View.VISIBLE;
            indeterminateVisibility = progressIndeterminate ? View.VISIBLE : View.GONE;
    }
    // 0x12 means staticData changed or a full refresh; a null staticData leaves both labels null,
    // and the buttons' text is set from those nulls.
    if ((dirtyFlags & 0x12L) != 0) {

                if (staticData != null) {
                    // read staticData.cancelLabel
                    staticDataCancelLabel = staticData.getCancelLabel();
                    // read staticData.doneLabel
                    staticDataDoneLabel = staticData.getDoneLabel();
                }
    }
    // 0x14 means isInProgress changed or a full refresh.
    if ((dirtyFlags & 0x14L) != 0) {

            if((dirtyFlags & 0x14L) != 0) {
                if(isInProgress) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            // While the task runs it can be cancelled; once it has ended only done is offered.
            cancelVisibility = isInProgress ? View.VISIBLE : View.GONE;
            doneVisibility = isInProgress ? View.GONE : View.VISIBLE;
    }
    // 0x18 means message changed or a full refresh.
    if ((dirtyFlags & 0x18L) != 0) {

            if((dirtyFlags & 0x18L) != 0) {
                if(message == null) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

            // Only null hides the view; an empty but non-null message keeps it visible.
            messageVisibility = message == null ? View.GONE : View.VISIBLE;
    }

    // The view updates use the same masks as the reads above, so each view is written only when a
    // value it depends on was computed in this pass.
    if ((dirtyFlags & 0x12L) != 0) {
        TextViewBindingAdapter.setText(this.cancel, staticDataCancelLabel);
        TextViewBindingAdapter.setText(this.done, staticDataDoneLabel);
    }
    if ((dirtyFlags & 0x14L) != 0) {
        this.cancel.setVisibility(cancelVisibility);
        this.done.setVisibility(doneVisibility);
    }
    if ((dirtyFlags & 0x11L) != 0) {
        // With a null progress the bar is set to 0 and shown, because progressIndeterminate keeps
        // its default false.
        this.progressBarDeterminate.setProgress(progressValue);
        this.progressBarDeterminate.setVisibility(determinateVisibility);
        this.progressBarIndeterminate.setVisibility(indeterminateVisibility);
        TextViewBindingAdapter.setText(this.progressStep, progressStepValue);
        TextViewBindingAdapter.setText(this.progressText, progressTextValue);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        // The text is set even when null, so an earlier message does not stay in the view once it
        // is hidden.
        TextViewBindingAdapter.setText(this.progressMessage, message);
        this.progressMessage.setVisibility(messageVisibility);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): progress
      flag 1 (0x2L): staticData
      flag 2 (0x4L): isInProgress
      flag 3 (0x8L): message
      flag 4 (0x10L): null
      flag 5 (0x20L): progress.indeterminate ? View.VISIBLE : View.GONE
      flag 6 (0x40L): progress.indeterminate ? View.VISIBLE : View.GONE
      flag 7 (0x80L): isInProgress ? View.VISIBLE : View.GONE
      flag 8 (0x100L): isInProgress ? View.VISIBLE : View.GONE
      flag 9 (0x200L): message == null ? View.GONE : View.VISIBLE
      flag 10 (0x400L): message == null ? View.GONE : View.VISIBLE
  flag mapping end*/
}
