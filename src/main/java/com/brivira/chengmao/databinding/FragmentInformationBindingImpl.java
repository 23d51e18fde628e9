/*
 * Binds an InformationViewData to a device-information screen. Each value becomes the text,
 * visibility or accessibility description of a view, and a missing value hides its view.
 * setInformation stores the data object, sets a dirty bit and asks for a rebind; invalidateAll
 * does the same with a different bit. executeBindings later takes and clears the dirty bits under
 * the object lock, reads each getter once, derives texts and VISIBLE/GONE states, and applies them
 * together. Four LinearLayout containers are hidden as groups by the data object's has* flags,
 * while each row inside also hides itself when its own value is null.
 */
package com.brivira.chengmao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivira.chengmao.R;
import com.brivira.chengmao.core.gaia.qtil.data.battery.Battery;
import com.brivira.chengmao.ui.common.ImageViewData;
import com.brivira.chengmao.ui.information.InformationViewData;

/**
 * Observes no observable fields, so updates arrive only through setInformation, setVariable or
 * invalidateAll.
 */
public class FragmentInformationBindingImpl extends FragmentInformationBinding {

    /**
     * No included layouts are mapped, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have an id but no binding expression to fixed slots in the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The two title views land in slots 20 and 21, which the constructor passes to the
        // superclass like any other bound view.
        sViewsWithIds.put(R.id.device_battery_level_title, 20);
        sViewsWithIds.put(R.id.device_serial_number_title, 21);
    }

    /**
     * Views with no id, reached only by slot number: slot 0 is the root ScrollView, and the
     * numbered LinearLayouts are the section containers whose visibility executeBindings sets.
     */
    private final ScrollView mboundView0;
    private final LinearLayout mboundView13;
    private final LinearLayout mboundView17;
    private final LinearLayout mboundView4;
    private final LinearLayout mboundView9;
    /**
     * Guarded by synchronized(this). Bit 0x1 means information changed and 0x2 means everything is
     * invalid. Starting at -1 sets every bit, so hasPendingBindings reports work even before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentInformationBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view tree and fills a 22-slot array, indices 0 to 21, one
        // slot per bound or id'd view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private FragmentInformationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the superclass constructor's parameters. The 0 is the
        // number of observed local fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[16]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[3]
        );
        // Clears the tags that data binding used to locate the views while mapping, so they don't
        // stay on the views.
        this.connectionState.setTag(null);
        this.deviceAddress.setTag(null);
        this.deviceApplicationVersion.setTag(null);
        this.deviceBatteryLevelCase.setTag(null);
        this.deviceBatteryLevelDevice.setTag(null);
        this.deviceBatteryLevelLeft.setTag(null);
        this.deviceBatteryLevelRight.setTag(null);
        this.deviceCharging.setTag(null);
        this.deviceGaiaVersion.setTag(null);
        this.deviceImage.setTag(null);
        this.deviceName.setTag(null);
        this.deviceSerialNumber.setTag(null);
        this.deviceSerialNumberEarbudLeft.setTag(null);
        this.deviceSerialNumberEarbudRight.setTag(null);
        this.deviceVariantName.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView17 = (android.widget.LinearLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        // Links the root view to this binding, so a later lookup on the same root finds it.
        setRootTag(root);
        // Forces a first pass even if setInformation is never called. With mInformation still
        // null, that pass hides every row and container and gives the image its fallback
        // description.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x2 alone already passes the 0x3 mask, so every value is
            // recomputed and losing a pending 0x1 loses nothing.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 6 is accepted; any other id returns false so the caller knows this layout has no
        // such variable. A value of the wrong type throws ClassCastException at the cast.
        if (6 == variableId) {
            setInformation((InformationViewData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setInformation(@Nullable InformationViewData Information) {
        // The field is written outside the lock; the lock guards only mDirtyFlags.
        this.mInformation = Information;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners that id 6 changed. requestRebind schedules executeBindings rather than
        // running it now, so several setter calls can collapse into one pass.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock: if setInformation runs during this pass, it sets 0x1
        // again and the next pass picks it up instead of having it wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so a concurrent setInformation cannot swap the object halfway
        // through the pass.
        InformationViewData information = mInformation;
        // The null, false and 0 defaults below are what the views receive when information is
        // null.
        String singleBatteryLevel = null;
        String rightBatteryLevel = null;
        String leftBatteryLevel = null;
        String caseBatteryLevel = null;
        Boolean charging = null;
        boolean hasBatteryLevels = false;
        boolean showSingleSerialNumber = false;
        boolean hasVersions = false;
        boolean hasStates = false;
        boolean hasSerialNumbers = false;
        String serialNumberLeft = null;
        String state = null;
        String serialNumber = null;
        String name = null;
        String variantName = null;
        String bluetoothAddress = null;
        ImageViewData deviceImageData = null;
        String applicationVersion = null;
        String serialNumberRight = null;
        Integer gaiaVersion = null;
        boolean hasBluetoothAddress = false;
        boolean hasDeviceImage = false;
        int deviceImageResourceId = 0;
        String stateDescription = null;
        String serialNumberDescription = null;
        String serialNumberLeftDescription = null;
        String serialNumberLeftText = null;
        String serialNumberRightDescription = null;
        String serialNumberRightText = null;
        String nameDescription = null;
        String variantNameDescription = null;
        String bluetoothAddressText = null;
        String bluetoothAddressDescription = null;
        String applicationVersionText = null;
        String applicationVersionDescription = null;
        String gaiaVersionText = null;
        String gaiaVersionDescription = null;
        // 0 equals View.VISIBLE, but every visibility is reassigned inside the 0x3 block before
        // the only block that applies them.
        int batteryLevelsContainerVisibility = 0;
        int serialNumberVisibility = 0;
        int statesContainerVisibility = 0;
        int serialNumbersContainerVisibility = 0;
        int stateVisibility = 0;
        int bluetoothAddressVisibility = 0;
        int applicationVersionVisibility = 0;
        int serialNumberLeftVisibility = 0;
        int serialNumberRightVisibility = 0;
        int gaiaVersionVisibility = 0;
        int nameVisibility = 0;
        int variantNameVisibility = 0;
        int singleBatteryVisibility = 0;
        int leftBatteryVisibility = 0;
        int rightBatteryVisibility = 0;
        int caseBatteryVisibility = 0;
        int chargingVisibility = 0;
        int versionsContainerVisibility = 0;

        // 0x3 covers both the information-changed and invalidate-all bits. Every derived value
        // depends only on the information object, so this one mask gates all of them.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null information skips every getter and leaves the defaults, which later hide all
            // rows.
            if (information != null) {
                // One level is read per Battery position; each null level hides its own row.
                singleBatteryLevel = information.getBatteryLevel(Battery.SINGLE_DEVICE);
                rightBatteryLevel = information.getBatteryLevel(Battery.RIGHT_DEVICE);
                charging = information.isCharging();
                hasBatteryLevels = information.hasBatteryLevels();
                showSingleSerialNumber = information.showSingleSerialNumber();
                serialNumberLeft = information.getSerialNumberLeft();
                hasVersions = information.hasVersions();
                leftBatteryLevel = information.getBatteryLevel(Battery.LEFT_DEVICE);
                hasStates = information.hasStates();
                state = information.getState();
                serialNumber = information.getSerialNumber();
                name = information.getName();
                variantName = information.getVariantName();
                hasSerialNumbers = information.hasSerialNumbers();
                bluetoothAddress = information.getBluetoothAddress();
                deviceImageData = information.getDeviceImage();
                applicationVersion = information.getApplicationVersion();
                serialNumberRight = information.getSerialNumberRight();
                gaiaVersion = information.getGaiaVersion();
                caseBatteryLevel = information.getBatteryLevel(Battery.CHARGER_CASE);
            }
            // Each pair of bits records which branch of a condition was taken. They are ORed only
            // into the local copy, whose source mDirtyFlags was already cleared, so they last for
            // this pass alone; of these marks only 0x20000000 is read again below.
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasBatteryLevels) {
                    dirtyFlags = dirtyFlags | 0x2000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x1000000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (showSingleSerialNumber) {
                    dirtyFlags = dirtyFlags | 0x2000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x1000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasVersions) {
                    dirtyFlags = dirtyFlags | 0x20000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasStates) {
                    dirtyFlags = dirtyFlags | 0x200000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x100000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasSerialNumbers) {
                    dirtyFlags = dirtyFlags | 0x200000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x100000000L;
                }
            }

            boolean hasSingleBattery = singleBatteryLevel != null;
            boolean hasRightBattery = rightBatteryLevel != null;
            // safeUnbox turns a null Boolean into false, so an unknown charging state hides the
            // charging indicator.
            boolean isCharging = ViewDataBinding.safeUnbox(charging);
            batteryLevelsContainerVisibility = hasBatteryLevels ? View.VISIBLE : View.GONE;
            serialNumberVisibility = showSingleSerialNumber ? View.VISIBLE : View.GONE;
            // Texts and descriptions are formatted even when their value is null; the matching
            // visibility then hides the view that receives them.
            serialNumberLeftDescription = String.format(this.deviceSerialNumberEarbudLeft.getResources().getString(R.string.cont_desc_information_serial_number_left), serialNumberLeft);
            boolean hasSerialNumberLeft = serialNumberLeft != null;
            serialNumberLeftText = String.format(this.deviceSerialNumberEarbudLeft.getResources().getString(R.string.serial_number_left), serialNumberLeft);
            boolean hasLeftBattery = leftBatteryLevel != null;
            statesContainerVisibility = hasStates ? View.VISIBLE : View.GONE;
            stateDescription = String.format(this.connectionState.getResources().getString(R.string.cont_desc_information_state), state);
            boolean hasState = state != null;
            // The single serial number row follows showSingleSerialNumber, not serialNumber !=
            // null, so that row can be visible while its text is null.
            serialNumberDescription = String.format(this.deviceSerialNumber.getResources().getString(R.string.cont_desc_information_serial_number), serialNumber);
            boolean hasName = name != null;
            nameDescription = String.format(this.deviceName.getResources().getString(R.string.cont_desc_information_name), name);
            boolean hasVariantName = variantName != null;
            variantNameDescription = String.format(this.deviceVariantName.getResources().getString(R.string.cont_desc_information_variant_name), variantName);
            serialNumbersContainerVisibility = hasSerialNumbers ? View.VISIBLE : View.GONE;
            // The address goes through a format string for its text, while name and variant name
            // are set as they stand.
            bluetoothAddressText = String.format(this.deviceAddress.getResources().getString(R.string.bluetooth_address), bluetoothAddress);
            bluetoothAddressDescription = String.format(this.deviceAddress.getResources().getString(R.string.cont_desc_information_address), bluetoothAddress);
            hasBluetoothAddress = bluetoothAddress != null;
            hasDeviceImage = deviceImageData != null;
            boolean hasApplicationVersion = applicationVersion != null;
            applicationVersionText = String.format(this.deviceApplicationVersion.getResources().getString(R.string.application_version), applicationVersion);
            applicationVersionDescription = String.format(this.deviceApplicationVersion.getResources().getString(R.string.cont_desc_information_application_version), applicationVersion);
            serialNumberRightDescription = String.format(this.deviceSerialNumberEarbudRight.getResources().getString(R.string.cont_desc_information_serial_number_right), serialNumberRight);
            serialNumberRightText = String.format(this.deviceSerialNumberEarbudRight.getResources().getString(R.string.serial_number_right), serialNumberRight);
            boolean hasSerialNumberRight = serialNumberRight != null;
            boolean hasGaiaVersion = gaiaVersion != null;
            // The Integer version is passed boxed to format, along with its accessibility
            // description below.
            gaiaVersionText = String.format(this.deviceGaiaVersion.getResources().getString(R.string.gaia_version), gaiaVersion);
            gaiaVersionDescription = String.format(this.deviceGaiaVersion.getResources().getString(R.string.cont_desc_information_gaia_version), gaiaVersion);
            boolean hasCaseBattery = caseBatteryLevel != null;

            if ((dirtyFlags & 0x3L) != 0) {
                if (hasSingleBattery) {
                    dirtyFlags = dirtyFlags | 0x80000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x40000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasRightBattery) {
                    dirtyFlags = dirtyFlags | 0x200L;
                } else {
                    dirtyFlags = dirtyFlags | 0x100L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isCharging) {
                    dirtyFlags = dirtyFlags | 0x8L;
                } else {
                    dirtyFlags = dirtyFlags | 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasSerialNumberLeft) {
                    dirtyFlags = dirtyFlags | 0x800L;
                } else {
                    dirtyFlags = dirtyFlags | 0x400L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasLeftBattery) {
                    dirtyFlags = dirtyFlags | 0x20000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10000000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasState) {
                    dirtyFlags = dirtyFlags | 0x8000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x4000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasName) {
                    dirtyFlags = dirtyFlags | 0x2000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x1000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasVariantName) {
                    dirtyFlags = dirtyFlags | 0x800000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x400000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasBluetoothAddress) {
                    dirtyFlags = dirtyFlags | 0x800000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x400000L;
                }
            }
            // 0x20000000 marks that the device image supplies its own content description
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasDeviceImage) {
                    dirtyFlags = dirtyFlags | 0x20000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasApplicationVersion) {
                    dirtyFlags = dirtyFlags | 0x20L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasSerialNumberRight) {
                    dirtyFlags = dirtyFlags | 0x8000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x4000000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasGaiaVersion) {
                    dirtyFlags = dirtyFlags | 0x80000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x40000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasCaseBattery) {
                    dirtyFlags = dirtyFlags | 0x8000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x4000000L;
                }
            }

            // Falls back to resource id 0 when there is no image data.
            deviceImageResourceId = deviceImageData != null ? deviceImageData.getResourceId() : 0;
            stateVisibility = hasState ? View.VISIBLE : View.GONE;
            bluetoothAddressVisibility = hasBluetoothAddress ? View.VISIBLE : View.GONE;
            applicationVersionVisibility = hasApplicationVersion ? View.VISIBLE : View.GONE;
            serialNumberRightVisibility = hasSerialNumberRight ? View.VISIBLE : View.GONE;
            gaiaVersionVisibility = hasGaiaVersion ? View.VISIBLE : View.GONE;
            // Example: left serial present and right serial null gives a VISIBLE left row and a
            // GONE right row, while the serial container follows hasSerialNumbers on its own.
            serialNumberLeftVisibility = hasSerialNumberLeft ? View.VISIBLE : View.GONE;
            nameVisibility = hasName ? View.VISIBLE : View.GONE;
            // Example: left and right levels set, single and case null gives VISIBLE left and
            // right rows and GONE device and case rows. The whole battery container still needs
            // hasBatteryLevels to be true.
            leftBatteryVisibility = hasLeftBattery ? View.VISIBLE : View.GONE;
            singleBatteryVisibility = hasSingleBattery ? View.VISIBLE : View.GONE;
            rightBatteryVisibility = hasRightBattery ? View.VISIBLE : View.GONE;
            chargingVisibility = isCharging ? View.VISIBLE : View.GONE;
            variantNameVisibility = hasVariantName ? View.VISIBLE : View.GONE;
            caseBatteryVisibility = hasCaseBattery ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // the versions container also holds the address, so it shows when either is present
            boolean showVersionsContainer = hasVersions || hasBluetoothAddress;
            if ((dirtyFlags & 0x3L) != 0) {
                if (showVersionsContainer) {
                    dirtyFlags = dirtyFlags | 0x80L;
                } else {
                    dirtyFlags = dirtyFlags | 0x40L;
                }
            }
            // Example: hasVersions false with a non-null address gives VISIBLE; both false gives
            // GONE.
            versionsContainerVisibility = showVersionsContainer ? View.VISIBLE : View.GONE;
        }

        // Stays null unless one of the two branches below sets it.
        String deviceImageDescription = null;
        // 0x20000000 is set only when image data exists, so this uses the image's own description.
        if ((dirtyFlags & 0x20000000L) != 0 && deviceImageData != null) {
            deviceImageDescription = deviceImageData.getContentDescription();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Without image data, a fixed string from resources is used instead.
            if (!hasDeviceImage) {
                deviceImageDescription = this.deviceImage.getResources().getString(R.string.cont_desc_information_image_headphones);
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // setContentDescription is only called on builds at API level 4 or higher.
            if (getBuildSdkInt() >= 4) {
                this.connectionState.setContentDescription(stateDescription);
                this.deviceAddress.setContentDescription(bluetoothAddressDescription);
                this.deviceApplicationVersion.setContentDescription(applicationVersionDescription);
                this.deviceGaiaVersion.setContentDescription(gaiaVersionDescription);
                this.deviceImage.setContentDescription(deviceImageDescription);
                this.deviceName.setContentDescription(nameDescription);
                this.deviceSerialNumber.setContentDescription(serialNumberDescription);
                this.deviceSerialNumberEarbudLeft.setContentDescription(serialNumberLeftDescription);
                this.deviceSerialNumberEarbudRight.setContentDescription(serialNumberRightDescription);
                this.deviceVariantName.setContentDescription(variantNameDescription);
            }
            // Each view gets its text and visibility in the same pass.
            // TextViewBindingAdapter.setText skips the update when the text is unchanged.
            TextViewBindingAdapter.setText(this.connectionState, state);
            this.connectionState.setVisibility(stateVisibility);
            TextViewBindingAdapter.setText(this.deviceAddress, bluetoothAddressText);
            this.deviceAddress.setVisibility(bluetoothAddressVisibility);
            TextViewBindingAdapter.setText(this.deviceApplicationVersion, applicationVersionText);
            this.deviceApplicationVersion.setVisibility(applicationVersionVisibility);
            TextViewBindingAdapter.setText(this.deviceBatteryLevelCase, caseBatteryLevel);
            this.deviceBatteryLevelCase.setVisibility(caseBatteryVisibility);
            TextViewBindingAdapter.setText(this.deviceBatteryLevelDevice, singleBatteryLevel);
            this.deviceBatteryLevelDevice.setVisibility(singleBatteryVisibility);
            TextViewBindingAdapter.setText(this.deviceBatteryLevelLeft, leftBatteryLevel);
            this.deviceBatteryLevelLeft.setVisibility(leftBatteryVisibility);
            TextViewBindingAdapter.setText(this.deviceBatteryLevelRight, rightBatteryLevel);
            this.deviceBatteryLevelRight.setVisibility(rightBatteryVisibility);
            // The charging view only has its visibility bound; its content comes from the layout.
            this.deviceCharging.setVisibility(chargingVisibility);
            TextViewBindingAdapter.setText(this.deviceGaiaVersion, gaiaVersionText);
            this.deviceGaiaVersion.setVisibility(gaiaVersionVisibility);
            // The image view has no visibility binding, so it stays shown and only its drawable
            // and description change.
            this.deviceImage.setImageResource(deviceImageResourceId);
            TextViewBindingAdapter.setText(this.deviceName, name);
            this.deviceName.setVisibility(nameVisibility);
            TextViewBindingAdapter.setText(this.deviceSerialNumber, serialNumber);
            this.deviceSerialNumber.setVisibility(serialNumberVisibility);
            TextViewBindingAdapter.setText(this.deviceSerialNumberEarbudLeft, serialNumberLeftText);
            this.deviceSerialNumberEarbudLeft.setVisibility(serialNumberLeftVisibility);
            TextViewBindingAdapter.setText(this.deviceSerialNumberEarbudRight, serialNumberRightText);
            this.deviceSerialNumberEarbudRight.setVisibility(serialNumberRightVisibility);
            TextViewBindingAdapter.setText(this.deviceVariantName, variantName);
            this.deviceVariantName.setVisibility(variantNameVisibility);
            // Containers: 13 holds versions and address, 17 states, 4 battery levels and 9 serial
            // numbers.
            this.mboundView13.setVisibility(versionsContainerVisibility);
            this.mboundView17.setVisibility(statesContainerVisibility);
            this.mboundView4.setVisibility(batteryLevelsContainerVisibility);
            this.mboundView9.setVisibility(serialNumbersContainerVisibility);
        }
    }

    /**
     * No observable fields are registered, so no field change ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
