/*
 * Renders a DeviceViewData into the device_item row: name and Bluetooth address texts that are
 * hidden when null, a device image, and content descriptions for the row and for the image.
 * setDevice stores the object, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets
 * bit 0x2. executeBindings takes and clears the bits under the lock and rewrites every view when
 * either bit is set. The image's content description is read only on a pass where the image
 * exists; otherwise a not-paired string is used.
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
import com.brivira.chengmao.ui.common.ImageViewData;
import com.brivira.chengmao.ui.discovery.viewdata.DeviceViewData;

public class DeviceItemBindingImpl extends DeviceItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    sIncludes = null;
    // No id map is given, so the four slots are filled by mapBindings alone.
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final ImageView mboundView1;

  public DeviceItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The four slots are 0 for the root row, 1 for the image, 2 for the name and 3 for the
    // address.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private DeviceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    this.deviceAddress.setTag(null);
    this.deviceName.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ImageView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the initial all-ones value with bit 0x2, which the 0x3 mask in executeBindings
        // still accepts.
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
    // Only id 4, the one setDevice notifies, is handled; other ids return false.
    if (4 == variableId) {
      setDevice((DeviceViewData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setDevice(@Nullable DeviceViewData Device) {
    this.mDevice = Device;
    synchronized(this) {
      // OR keeps any pending invalidate bit.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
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
      // Snapshot and clear under the lock, so a concurrent setDevice sets a new bit and triggers
      // another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DeviceViewData device = mDevice;
    ImageViewData deviceImage = null;
    String deviceNameValue = null;
    String deviceBluetoothAddress = null;
    int deviceImageResourceId = 0;
    boolean deviceImageIsNotNull = false;
    boolean deviceNameIsNull = false;
    boolean deviceBluetoothAddressIsNull = false;
    String deviceContentDescription = null;
    int deviceNameVisibility = 0;
    int deviceAddressVisibility = 0;
    String deviceImageContentDescription = null;
    String mboundView1ContentDescription = null;

    if ((dirtyFlags & 0x3L) != 0) {

                // A null device leaves the image, name and address null, so both texts are hidden
                // and the image resource id stays 0.
                if (device != null) {
                    // read device.image
                    deviceImage = device.getImage();
                    // read device.name
                    deviceNameValue = device.getName();
                    // read device.bluetoothAddress
                    deviceBluetoothAddress = device.getBluetoothAddress();
                }

                if (deviceImage != null) {
                    // read device.image.resourceId
                    deviceImageResourceId = deviceImage.getResourceId();
                }
                deviceImageIsNotNull = deviceImage != null;
                deviceNameIsNull = deviceNameValue == null;
                // Both values go through String.format, so a null name or address appears in the
                // row description as the text null. Example: with a null name and a set address, a
                // description is still produced while the name view is hidden.
                deviceContentDescription = String.format(mboundView0.getResources().getString(R.string.cont_desc_discovery_device), deviceNameValue, deviceBluetoothAddress);
                deviceBluetoothAddressIsNull = deviceBluetoothAddress == null;

            // Bit 0x20 records that the image exists, and it is the bit checked below before the
            // image's content description is read.
            if((dirtyFlags & 0x3L) != 0) {
                if(deviceImageIsNotNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(deviceNameIsNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(deviceBluetoothAddressIsNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

            // Example: a set name with a null address gives the name VISIBLE and the address GONE.
            deviceNameVisibility = deviceNameIsNull ? View.GONE : View.VISIBLE;
            deviceAddressVisibility = deviceBluetoothAddressIsNull ? View.GONE : View.VISIBLE;
    }

        // 0x20 is set only on a pass where deviceImage was non-null, so the description is read
        // just when an image is bound.
        if ((dirtyFlags & 0x20L) != 0 && deviceImage != null) {
            // read device.image.contentDescription
            deviceImageContentDescription = deviceImage.getContentDescription();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Without an image, the cont_desc_not_paired string describes the image view.
            mboundView1ContentDescription = deviceImageIsNotNull ? deviceImageContentDescription : mboundView1.getResources().getString(R.string.cont_desc_not_paired);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.deviceAddress, deviceBluetoothAddress);
            this.deviceAddress.setVisibility(deviceAddressVisibility);
            TextViewBindingAdapter.setText(this.deviceName, deviceNameValue);
            this.deviceName.setVisibility(deviceNameVisibility);
            this.mboundView1.setImageResource(deviceImageResourceId);
            // Content descriptions are set only when getBuildSdkInt reports 4 or higher; the text,
            // visibility and image are written regardless.
            if(getBuildSdkInt() >= 4) {
                this.mboundView0.setContentDescription(deviceContentDescription);
                this.mboundView1.setContentDescription(mboundView1ContentDescription);
            }
        }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): device
      flag 1 (0x2L): null
      flag 2 (0x4L): device.name != null
      flag 3 (0x8L): device.name == null
      flag 4 (0x10L): device.image == null
      flag 5 (0x20L): device.image != null
      flag 6 (0x40L): device.bluetoothAddress != null
      flag 7 (0x80L): device.bluetoothAddress == null
  flag mapping end*/
}
