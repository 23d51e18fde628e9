/*
 * Backs a device list view with three parallel lists, one entry per device: the device, its
 * selected flag and its signal value, all kept at the same index. Devices added through addBefore
 * form a leading block whose size is recorded in connectDevNum. Later scan results from add are
 * dropped when they match an address in that block, while matches further down only refresh the
 * stored device and signal value. getView renders either USB product and vendor ids or a Bluetooth
 * name, address and signal icon. onClick disconnects the device whose row position was stored on
 * its button.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.scan.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.connect.BTService;
import com.brivira.chengmao.bes.bessdk.scan.BtHeleper;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Set once in the constructor; PROTOCOL_USB switches both getView and add to a path that uses
     * only mHmDevices.
     */
    private DeviceProtocol mDeviceProtocol;
    private Context mContext;
    private List<HmDevice> mHmDevices;
    /**
     * Parallel to mHmDevices: index i holds the checkbox state of device i, toggled by
     * addSelectState and read by getSelectedDevices.
     */
    private List<Boolean> mSelects;
    /**
     * Parallel to mHmDevices; besides dBm readings it can hold the connected marker that getView
     * checks.
     */
    private List<Integer> mRssis;
    /**
     * List size right after the last addBefore call; add refuses to duplicate any entry below this
     * index.
     */
    private int connectDevNum = 0;
    /**
     * Controls whether the select image is shown; set through setIsMultipleDevices and applied on
     * the next getView.
     */
    private boolean isMultipleDevices = false;

    public DeviceAdapter(Context context, DeviceProtocol protocol) {
        mContext = context;
        mDeviceProtocol = protocol;
        mHmDevices = new ArrayList<>();
        mRssis = new ArrayList<>();
        mSelects = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mHmDevices.size();
    }

    @Override
    public HmDevice getItem(int position) {
        return mHmDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder localViewHolder;
        // Inflates a row only when there is no recycled view; recycled rows carry their ViewHolder
        // in the tag, so every field is set again below rather than assumed fresh.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_item_bes, parent, false);
            localViewHolder = new ViewHolder();
            localViewHolder.mSelect = convertView.findViewById(R.id.select_image);
            localViewHolder.mName = convertView.findViewById(R.id.name);
            localViewHolder.mAddress = convertView.findViewById(R.id.address);
            localViewHolder.mRssiIcon = convertView.findViewById(R.id.rssi_icon);
            localViewHolder.mRssiValue = convertView.findViewById(R.id.rssi_value);
            localViewHolder.disconnect_btn = convertView.findViewById(R.id.disconnect_btn);
            convertView.setTag(localViewHolder);
        } else {
            localViewHolder = (ViewHolder) convertView.getTag();
        }
        if (isMultipleDevices) {
            localViewHolder.mSelect.setVisibility(View.VISIBLE);
        } else {
            localViewHolder.mSelect.setVisibility(View.GONE);
        }
        // USB rows show only the name and the product and vendor ids, and return before the select
        // drawable and signal fields are touched.
        if (mDeviceProtocol == DeviceProtocol.PROTOCOL_USB) {
            HmDevice hmDevice = mHmDevices.get(position);
            localViewHolder.mName.setText(hmDevice.getDeviceName());
            localViewHolder.mAddress.setText("ProductId:" + hmDevice.getDevicePid() + "    VendorId:" + hmDevice.getDeviceVid());
            return convertView;
        }
        localViewHolder.mSelect.setImageDrawable(mSelects.get(position) ? mContext.getDrawable(R.drawable.ota_top_sele) :
                mContext.getDrawable(R.drawable.ota_top_nor));
        HmDevice hmDevice = mHmDevices.get(position);

        // Looks the device up by its BLE address when BLE is preferred, otherwise by its classic
        // MAC, so the shown name and address come from the Android adapter.
        BluetoothDevice device = BtHeleper.getBluetoothAdapter(mContext)
                .getRemoteDevice(hmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_BLE ?
                        hmDevice.getBleAddress() : hmDevice.getDeviceMAC());

        String name = device.getName();

        // Falls back to the address when the adapter has no name for the device.
        if (TextUtils.isEmpty(name)) {
            name = device.getAddress();
        }

        localViewHolder.mName.setText(name);
        // Resets the name colour to the address colour because a recycled row may still be green
        // from a connected device.
        localViewHolder.mName.setTextColor(localViewHolder.mAddress.getTextColors().getDefaultColor());
        localViewHolder.mAddress.setText(device.getAddress());
        int rssi = mRssis.get(position);
        localViewHolder.mRssiIcon.setImageResource(getRssiLevel(rssi));
        localViewHolder.mRssiValue.setText(String.valueOf(rssi));
        // Defaults for a scanned device; the branch below hides the signal views and shows the
        // disconnect button instead.
        localViewHolder.mRssiIcon.setVisibility(View.VISIBLE);
        localViewHolder.mRssiValue.setVisibility(View.VISIBLE);
        localViewHolder.disconnect_btn.setVisibility(View.GONE);
        // an rssi of 1000 marks an already connected device
        if (rssi == 1000) {
            localViewHolder.mName.setTextColor(mContext.getResources().getColor(R.color.green));
            localViewHolder.mRssiIcon.setVisibility(View.GONE);
            localViewHolder.mRssiValue.setVisibility(View.GONE);
            localViewHolder.disconnect_btn.setVisibility(View.VISIBLE);
            localViewHolder.disconnect_btn.setOnClickListener(this);
            // Stores the row position for onClick; the tag is rewritten on every bind because rows
            // are recycled.
            localViewHolder.disconnect_btn.setTag(position);
        }
        return convertView;
    }

    /**
     * Appends without filtering or duplicate checks, then marks the whole current list as the
     * connected block. For example, after two addBefore calls on an empty list connectDevNum is 2,
     * so add ignores scans matching either of those addresses.
     */
    public void addBefore(HmDevice hmDevice, int rssi) {
        synchronized (mHmDevices) {
            mHmDevices.add(hmDevice);
            mSelects.add(false);
            mRssis.add(rssi);
            notifyDataSetChanged();
        }
        connectDevNum = mHmDevices.size();
    }

    public void add(HmDevice hmDevice, int rssi) {
        synchronized (mHmDevices) {
            // USB devices are appended without filtering and without a select or signal entry.
            if (mDeviceProtocol == DeviceProtocol.PROTOCOL_USB) {
                mHmDevices.add(hmDevice);
                notifyDataSetChanged();
                return;
            }
            BluetoothDevice scanDevice = BtHeleper.getBluetoothAdapter(mContext)
                    .getRemoteDevice(hmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_BLE ?
                            hmDevice.getBleAddress() : hmDevice.getDeviceMAC());
            // Only devices whose adapter-reported name contains the fixed substring are listed;
            // unnamed devices are dropped.
            if (scanDevice.getName() == null || !scanDevice.getName().contains("BRIVIRA-MINO")) {
                return;
            }

            // Walks the whole list: a match inside the connected block ends the call, while a
            // match after it records the index (the last one if several match).
            int index = -1;
            for (int i = 0; i < mHmDevices.size(); i++) {
                if (i < connectDevNum) {
                    if (scanDevice.getAddress().equals((mHmDevices.get(i).getPreferredProtocol() == DeviceProtocol.PROTOCOL_BLE ?
                            mHmDevices.get(i).getBleAddress() : mHmDevices.get(i).getDeviceMAC()))) {
                        return;
                    }
                } else {
                    if (scanDevice.getAddress().equals((mHmDevices.get(i).getPreferredProtocol() == DeviceProtocol.PROTOCOL_BLE ?
                            mHmDevices.get(i).getBleAddress() : mHmDevices.get(i).getDeviceMAC()))) {
                        index = i;
                    }
                }
            }
            // New address: appended with an unselected flag and its signal value.
            if (index < 0) {
                mHmDevices.add(hmDevice);
                mSelects.add(false);
                mRssis.add(rssi);
                notifyDataSetChanged();
            } else {
                // Existing entry: the device object is replaced only when a name is present, while
                // the signal value is always updated; the view refresh happens only in the replace
                // step.
                if (!TextUtils.isEmpty(scanDevice.getName())) {
                    mHmDevices.set(index, hmDevice);
                    notifyDataSetChanged();
                }
                mRssis.set(index, rssi);
            }
        }
    }

    /**
     * Flips the flag for one row; position must be a valid index into mSelects.
     */
    public void addSelectState(int position) {
        mSelects.set(position, !mSelects.get(position));
        notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mHmDevices) {
            mHmDevices.clear();
            mRssis.clear();
            mSelects.clear();
            notifyDataSetChanged();
        }
    }

    public void setIsMultipleDevices(boolean isMultipleDevices) {
        this.isMultipleDevices = isMultipleDevices;
    }

    /**
     * Collects selected devices in list order, keeping at most the first 10.
     */
    public List<HmDevice> getSelectedDevices() {
        List<HmDevice> hmDevices = new ArrayList<>();
        for (int i = 0; i < mHmDevices.size(); i++) {
            if (mSelects.get(i) && hmDevices.size() < 10) {
                hmDevices.add(mHmDevices.get(i));
            }
        }
        return hmDevices;
    }

    /**
     * Maps dBm to one of six icons in 10 dB bands; for example -75 is not below -80 but is below
     * -70, so it gets signal_level2, and anything at or above -50 gets signal_level5.
     */
    private int getRssiLevel(int rssi) {
        if (rssi < -90) {
            return R.mipmap.signal_level0;
        } else if (rssi < -80) {
            return R.mipmap.signal_level1;
        } else if (rssi < -70) {
            return R.mipmap.signal_level2;
        } else if (rssi < -60) {
            return R.mipmap.signal_level3;
        } else if (rssi < -50) {
            return R.mipmap.signal_level4;
        } else {
            return R.mipmap.signal_level5;
        }
    }

    @Override
    public void onClick(View v) {
        // Reads back the position that getView stored on the button.
        int position = (Integer) v.getTag();
        BTService.disconnect(mHmDevices.get(position));
    }

    /**
     * Holds a row's child views so a recycled row skips repeated findViewById lookups.
     */
    private class ViewHolder {
        ImageView mSelect;
        TextView mName;
        TextView mAddress;
        ImageView mRssiIcon;
        TextView mRssiValue;
        Button disconnect_btn;
    }
}
