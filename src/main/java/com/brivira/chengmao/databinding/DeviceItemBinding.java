/*
 * Gives typed access to the name and address text views of the device_item layout and to the
 * DeviceViewData bound to it, with static factories that inflate the layout or bind an existing
 * view. The concrete subclass implements setDevice, which stores mDevice and schedules a rebind.
 * getDevice returns whatever was last stored, possibly null.
 */
package com.brivira.chengmao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivira.chengmao.R;
import com.brivira.chengmao.ui.discovery.viewdata.DeviceViewData;

public abstract class DeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final TextView deviceName;

  /**
   * Read by the subclass during each binding pass.
   */
  @Bindable
  protected DeviceViewData mDevice;

  /**
   * Receives the two text views the subclass located in the hierarchy.
   */
  protected DeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deviceAddress, TextView deviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceAddress = deviceAddress;
    this.deviceName = deviceName;
  }

  public abstract void setDevice(@Nullable DeviceViewData device);

  @Nullable
  public DeviceViewData getDevice() {
    return mDevice;
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates R.layout.device_item; the root is attached to parent only when attachToParent is
    // true.
    return ViewDataBinding.<DeviceItemBinding>inflateInternal(inflater, R.layout.device_item, parent, attachToParent, component);
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent.
    return ViewDataBinding.<DeviceItemBinding>inflateInternal(inflater, R.layout.device_item, null, false, component);
  }

  public static DeviceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view previously inflated from device_item; the cast depends on that layout id.
    return (DeviceItemBinding)bind(component, view, R.layout.device_item);
  }
}
