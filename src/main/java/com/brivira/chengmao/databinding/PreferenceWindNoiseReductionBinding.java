/*
 * Gives typed access to the two touchpad images and the title text of the
 * preference_wind_noise_reduction layout, and holds one ImageViewData for each touchpad. The
 * abstract setters are implemented in PreferenceWindNoiseReductionBindingImpl, which stores the
 * new value and schedules the views to refresh. The getters only return the stored field. Static
 * inflate and bind factories create instances: the short overloads supply
 * DataBindingUtil.getDefaultComponent(), and the longer ones pass the layout resource to
 * inflateInternal or ViewDataBinding.bind.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.common.ImageViewData;

public abstract class PreferenceWindNoiseReductionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftTouchpad;

  @NonNull
  public final ImageView rightTouchpad;

  @NonNull
  public final TextView title;

  /**
   * Image data for leftTouchpad; it stays null until setLeftTouchpadData is called.
   */
  @Bindable
  protected ImageViewData mLeftTouchpadData;

  /**
   * Image data for rightTouchpad; it stays null until setRightTouchpadData is called.
   */
  @Bindable
  protected ImageViewData mRightTouchpadData;

  protected PreferenceWindNoiseReductionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView leftTouchpad, ImageView rightTouchpad, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftTouchpad = leftTouchpad;
    this.rightTouchpad = rightTouchpad;
    this.title = title;
  }

  public abstract void setLeftTouchpadData(@Nullable ImageViewData leftTouchpadData);

  @Nullable
  public ImageViewData getLeftTouchpadData() {
    return mLeftTouchpadData;
  }

  public abstract void setRightTouchpadData(@Nullable ImageViewData rightTouchpadData);

  @Nullable
  public ImageViewData getRightTouchpadData() {
    return mRightTouchpadData;
  }

  @NonNull
  public static PreferenceWindNoiseReductionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceWindNoiseReductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PreferenceWindNoiseReductionBinding>inflateInternal(inflater, R.layout.preference_wind_noise_reduction, root, attachToRoot, component);
  }

  @NonNull
  public static PreferenceWindNoiseReductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceWindNoiseReductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a hierarchy itself.
    return ViewDataBinding.<PreferenceWindNoiseReductionBinding>inflateInternal(inflater, R.layout.preference_wind_noise_reduction, null, false, component);
  }

  public static PreferenceWindNoiseReductionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PreferenceWindNoiseReductionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id passed here selects which binding is created for the view, so the view should
    // come from preference_wind_noise_reduction.
    return (PreferenceWindNoiseReductionBinding)bind(component, view, R.layout.preference_wind_noise_reduction);
  }
}
