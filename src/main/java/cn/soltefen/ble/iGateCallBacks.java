package cn.soltefen.ble;

/**
 * What iGate reports to its caller: the host state, found devices and the events of each device,
 * named by its address.
 */
public interface iGateCallBacks {
    enum iGateHostState {
        iGateHostStateInit,
        iGateHostStateBluetoothUnsupported,
        iGateHostStateUnknown,
        iGateHostStateBleUnsupported,
        iGateHostStatePoweredOff,
        iGateHostStateIdle,
        iGateHostStateSearching,
        iGateHostStateSearchStopped,
        iGateHostStateConnecting
    }

    enum iGateDeviceState {
        iGateDeviceStateIdle,
        iGateDeviceStateUnknown,
        iGateDeviceStateConnected,
        iGateDeviceStateBonded
    }

    void iGateHostDidUpdateState(iGateHostState state);
    void iGateDeviceFound(String deviceAddress, int rssi, byte[] scanRecord);
    void iGateDeviceConnected(String deviceAddress);
    void iGateDeviceDisconnected(String deviceAddress);
    /** Services are discovered; the caller goes on with iGate.iGateDeviceBondServiceContinue. */
    void iGateDeviceServiceBonding(String deviceAddress);
    void iGateDeviceServiceBonded(String deviceAddress);
    void iGateDeviceReceivedData(String deviceAddress, byte[] data);
    void iGateDeviceReceivedCtrData(String deviceAddress, byte[] data);
    void iGateDeviceUpdateRssi(String deviceAddress, int rssi);
    void iGateDeviceLinklossAlertLevel(String deviceAddress, byte alertLevel);
    void iGateDeviceTxPower(String deviceAddress, byte txPower);
}
