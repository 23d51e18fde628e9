/*
 * Checks that the device supports Bluetooth Low Energy and, when it does, stores the system
 * Bluetooth adapter in a public field for later use.
 */
package com.example.otaupgrade;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public class Connection{
    public static final  UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public BluetoothAdapter mBluetoothAdapter;
   /**
    * Returns false without touching mBluetoothAdapter when BLE is absent; returns true even if
    * BluetoothManager is null, leaving the field unchanged.
    */
   public Boolean ensureBLEExists(Context context){
       if (!context.getPackageManager().hasSystemFeature
               (PackageManager.FEATURE_BLUETOOTH_LE)) { return false; }
       final BluetoothManager bluetoothManager = (BluetoothManager)
               context.getSystemService(Context.BLUETOOTH_SERVICE);
       if (bluetoothManager != null) {
           mBluetoothAdapter = bluetoothManager.getAdapter();
       } return true;
   }
}
