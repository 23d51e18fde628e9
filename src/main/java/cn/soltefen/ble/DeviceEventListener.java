/*
 * Receives the events a DeviceConnection reports for its device: connection changes, notification
 * setup progress, data from the data and control channels, and results of RSSI, link loss level
 * and transmit power reads.
 */
package cn.soltefen.ble;

import android.bluetooth.BluetoothDevice;

interface DeviceEventListener {
    public void onServiceBonding(BluetoothDevice device);
    public void onServiceBonded(BluetoothDevice device);
    public void onConnected(BluetoothDevice device);
    public void onDisconnected(BluetoothDevice device);
    public void onDataReceived(BluetoothDevice device, byte[] data);
    public void onCtrDataReceived(BluetoothDevice device, byte[] data);
    public void onRssiUpdated(BluetoothDevice device, int rssi);
    public void onLinkLossAlertLevelReport(BluetoothDevice device, byte alertLevel);
    public void onTxPowerReport(BluetoothDevice device, byte txPower);
}
