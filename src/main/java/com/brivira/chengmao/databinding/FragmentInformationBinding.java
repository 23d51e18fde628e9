/*
 * Declares the view references and the information variable for the device information screen, and
 * leaves the binding of that variable to a generated subclass through the abstract setInformation.
 * Callers get an instance either by inflating R.layout.fragment_information or by binding a view
 * that is already inflated. The overloads without a component pass DataBindingUtil's default
 * component on to the deprecated overloads that take one. The view fields are final and assigned
 * once in the constructor, so they always refer to views under the root this binding was created
 * for.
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
import com.brivira.chengmao.ui.information.InformationViewData;

/**
 * Binding for the fragment_information layout: the device image, name and variant, the battery
 * rows, the serial numbers, the versions with the address, and the connection state.
 */
public abstract class FragmentInformationBinding extends ViewDataBinding {
  @NonNull
  public final TextView connectionState;

  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final TextView deviceApplicationVersion;

  @NonNull
  public final TextView deviceBatteryLevelCase;

  @NonNull
  public final TextView deviceBatteryLevelDevice;

  @NonNull
  public final TextView deviceBatteryLevelLeft;

  @NonNull
  public final TextView deviceBatteryLevelRight;

  @NonNull
  public final TextView deviceBatteryLevelTitle;

  @NonNull
  public final TextView deviceCharging;

  @NonNull
  public final TextView deviceGaiaVersion;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceSerialNumber;

  @NonNull
  public final TextView deviceSerialNumberEarbudLeft;

  @NonNull
  public final TextView deviceSerialNumberEarbudRight;

  @NonNull
  public final TextView deviceSerialNumberTitle;

  @NonNull
  public final TextView deviceVariantName;

  /**
   * Read back by getInformation; it stays null until a subclass stores a value in it.
   */
  @Bindable
  protected InformationViewData mInformation;

  /**
   * _localFieldCount goes to ViewDataBinding, which uses it to size its tracking of observable
   * fields; the seventeen views arrive already resolved and each one is stored unchanged.
   */
  protected FragmentInformationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView connectionState, TextView deviceAddress, TextView deviceApplicationVersion, TextView
      deviceBatteryLevelCase, TextView deviceBatteryLevelDevice, TextView deviceBatteryLevelLeft,
      TextView deviceBatteryLevelRight, TextView deviceBatteryLevelTitle, TextView deviceCharging,
      TextView deviceGaiaVersion, ImageView deviceImage, TextView deviceName, TextView
      deviceSerialNumber, TextView deviceSerialNumberEarbudLeft, TextView
      deviceSerialNumberEarbudRight, TextView deviceSerialNumberTitle, TextView deviceVariantName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectionState = connectionState;
    this.deviceAddress = deviceAddress;
    this.deviceApplicationVersion = deviceApplicationVersion;
    this.deviceBatteryLevelCase = deviceBatteryLevelCase;
    this.deviceBatteryLevelDevice = deviceBatteryLevelDevice;
    this.deviceBatteryLevelLeft = deviceBatteryLevelLeft;
    this.deviceBatteryLevelRight = deviceBatteryLevelRight;
    this.deviceBatteryLevelTitle = deviceBatteryLevelTitle;
    this.deviceCharging = deviceCharging;
    this.deviceGaiaVersion = deviceGaiaVersion;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.deviceSerialNumber = deviceSerialNumber;
    this.deviceSerialNumberEarbudLeft = deviceSerialNumberEarbudLeft;
    this.deviceSerialNumberEarbudRight = deviceSerialNumberEarbudRight;
    this.deviceSerialNumberTitle = deviceSerialNumberTitle;
    this.deviceVariantName = deviceVariantName;
  }

  /**
   * Implemented by the generated subclass, which decides how the value reaches the views; null is
   * accepted.
   */
  public abstract void setInformation(@Nullable InformationViewData information);

  @Nullable
  public InformationViewData getInformation() {
    return mInformation;
  }

  /**
   * Uses the default component; with attachToRoot true the inflated view is added to root, and
   * with false root only supplies layout parameters, as LayoutInflater does.
   */
  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_information and returns the binding created for
    // that layout, cast to this type.
    return ViewDataBinding.<FragmentInformationBinding>inflateInternal(inflater, R.layout.fragment_information, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no layout parameters from a container until it
   * is added to one.
   */
  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentInformationBinding>inflateInternal(inflater, R.layout.fragment_information, null, false, component);
  }

  /**
   * Binds a view that was inflated from fragment_information, using the default component.
   */
  public static FragmentInformationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInformationBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed along so that the binding class matching this layout is the one
    // created for the view.
    return (FragmentInformationBinding)bind(component, view, R.layout.fragment_information);
  }
}
