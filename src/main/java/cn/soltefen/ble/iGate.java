/*
 * Manages BLE peripherals for a caller. It checks the adapter and LE support, scans for devices
 * advertising one service UUID, opens DeviceConnection objects, and reports host and device events
 * through one iGateCallBacks instance. Devices seen in a scan or named in a connect call go into
 * searchedDevices; the shared device listener copies an entry into connectedDevices when its link
 * comes up and removes it on disconnect, and the per-device calls act only on connectedDevices. An
 * initialize call must succeed before scans run, because it fills in the adapter fields and sets
 * ready; setPowerOff, which both initialize overloads call first, clears both maps.
 */
package cn.soltefen.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class iGate {
	/**
	 * Set only by timed scans; it is cancelled by a new scan or by any scan result, so at most one
	 * timeout is pending.
	 */
	Timer scanTimer;
    ScanTimeoutTask scanTask;
	/**
	 * Changed through setHostState, which notifies the callback, except in setPowerOff, which
	 * writes it silently.
	 */
	iGateCallBacks.iGateHostState hostState = iGateCallBacks.iGateHostState.iGateHostStateInit;
    /**
     * Remembers the last address passed to iGateDeviceConnect so that iGateDeviceDisconnect can
     * cancel a connection that has not yet reached connectedDevices.
     */
    String targetAddress = null;
    private ScanResultListener scanListener = new ScanResultListener();
    /**
     * One listener is shared by every DeviceConnection created here; it turns each BluetoothDevice
     * into its address string before calling the callback, and it keeps connectedDevices in step
     * with link state.
     */
    private DeviceEventListener deviceListener = new DeviceEventListener() {
		public void onServiceBonding(BluetoothDevice device) { callback.iGateDeviceServiceBonding(device.getAddress()); }
		public void onServiceBonded(BluetoothDevice device) { callback.iGateDeviceServiceBonded(device.getAddress()); }
		public void onConnected(BluetoothDevice device) {
			// Only devices known from a scan or connect call are copied here; devices restored by
			// the second initialize overload were put into connectedDevices directly.
			if (searchedDevices.containsKey(device.getAddress())) {
				connectedDevices.put(device.getAddress(), searchedDevices.get(device.getAddress()));
			}
			callback.iGateDeviceConnected(device.getAddress());
		}
		public void onDisconnected(BluetoothDevice device) {
			DeviceConnection dc = connectedDevices.remove(device.getAddress());
			callback.iGateDeviceDisconnected(device.getAddress());
			// A link loss, not a disconnect asked for by the caller, reconnects when auto reconnection is on.
			if (dc != null && autoConnect && !userDisconnected) {
				dc.connect(true);
			}
		}
		public void onDataReceived(BluetoothDevice device, byte[] data) { callback.iGateDeviceReceivedData(device.getAddress(), data); }
		public void onCtrDataReceived(BluetoothDevice device, byte[] data) { callback.iGateDeviceReceivedCtrData(device.getAddress(), data); }
		public void onRssiUpdated(BluetoothDevice device, int rssi) { callback.iGateDeviceUpdateRssi(device.getAddress(), rssi); }
		public void onLinkLossAlertLevelReport(BluetoothDevice device, byte alertLevel) { callback.iGateDeviceLinklossAlertLevel(device.getAddress(), alertLevel); }
		public void onTxPowerReport(BluetoothDevice device, byte txPower) { callback.iGateDeviceTxPower(device.getAddress(), txPower); }
	};
	private Context context = null;
	private boolean autoConnect = true;
	iGateCallBacks callback = null;
	private BluetoothManager bluetoothManager = null;
	private BluetoothAdapter bluetoothAdapter = null;
	private boolean ready = false;
	private UUID serviceUuid;
	private VersionedScanner scanner = null;
	private boolean stopOnFound = false;
	private boolean timedScan = false;
    /**
     * Keyed by device address; holds every DeviceConnection created by a scan or connect call,
     * connected or not.
     */
    Map<String, DeviceConnection> searchedDevices = new HashMap<String, DeviceConnection>();
	/**
	 * Subset of known devices whose link is up; most public per-device methods return false or do
	 * nothing when the address is missing here.
	 */
	Map<String, DeviceConnection> connectedDevices = new HashMap<String, DeviceConnection>();
	
	/**
	 * A single flag for all devices, so a user disconnect of one device also suppresses auto
	 * reconnection of any other device that drops before the next connect.
	 */
	boolean userDisconnected = false;

	static {
		// The no-argument Handler constructor needs a Looper on the current thread, so this class
		// must first be loaded on such a thread, such as the main thread.
		new Handler();
	}

    /**
	 * Constructor with auto reconnection enabled
	 * @param c context
	 * @param u service uuid
	 * @param cb callback
	 */
	public iGate(Context c, UUID u, iGateCallBacks cb){
		context = c;
		callback = cb;
		serviceUuid = u;
		autoConnect = true;
	}
	/**
	 * Constructor with autoReconnection
	 * @param c context
	 * @param u service uuid
	 * @param cb callback
	 * @param autoReconnect whether auto reconnection is enabled
	 */
	public iGate(Context c, UUID u, iGateCallBacks cb, boolean autoReconnect){
		context = c;
		callback = cb;
		serviceUuid = u;
		autoConnect = autoReconnect;
	}
	/**
	 * Turns the bluetooth adapter on if it is off, resetting the host state first
	 */
	public void enableBluetoothAdapter(){
		// bluetoothAdapter is null until initialize has fetched it, so this needs a prior
		// initialize call; enable only starts the power-up and returns before the adapter is on.
		if (!bluetoothAdapter.isEnabled()) {
			setPowerOff();
			bluetoothAdapter.enable();
		}
	}
	
	public Set<String> getConnectedDevices(){
		// Returns the live key view of the HashMap, so it changes as devices connect and
		// disconnect, and removing a key from it removes that connection.
		return connectedDevices.keySet();
	}
	
	public iGateCallBacks.iGateHostState getIGateState(){
	    return hostState;
	}
	
	public boolean iGateDeviceBondService(String deviceAddress){
		if (connectedDevices.containsKey(deviceAddress)) {
		    Log.i("iGate", "bond service " );
            // Bonding a service starts GATT service discovery on the connected device; the result
            // arrives later through the listener's bonding callbacks.
            connectedDevices.get(deviceAddress).discoverServices();
            return true;
        }
		return false;
	}
	
	public boolean iGateDeviceBondServiceContinue(String deviceAddress){
		if (connectedDevices.containsKey(deviceAddress)) {
		    Log.i("iGate", "continue bonding service " );
            // Resumes the connection's service setup after pairing; like the call above it returns
            // false only when the address is not connected.
            connectedDevices.get(deviceAddress).onPaired();
            return true;
        }
		return false;
	}
	
	public boolean iGateDeviceConnect(final String deviceAddress, boolean gattAutoConnect){
        targetAddress = deviceAddress;
        // An address already known reuses its DeviceConnection; otherwise a new one is built from
        // the adapter and stored so that onConnected can later copy it into connectedDevices.
        if (searchedDevices.containsKey(deviceAddress)) {
            Log.i("iGate", "reconnect to found device " + deviceAddress);
            searchedDevices.get(deviceAddress).connect(gattAutoConnect);
            userDisconnected = false;
        } else {
            Log.i("iGate", "connect to device " + deviceAddress);
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
            // The new connection takes the current stopOnFound value from the last scan and the
            // auto reconnection setting chosen at construction.
            DeviceConnection dc = new DeviceConnection(context, serviceUuid, device, stopOnFound, deviceListener, autoConnect);
            searchedDevices.put(deviceAddress, dc);
            dc.connect(gattAutoConnect);
            userDisconnected = false;
        }
		// Always reports Connecting and returns true; whether the link comes up is only known from
		// the later connected or disconnected callback.
		setHostState(iGateCallBacks.iGateHostState.iGateHostStateConnecting);
		return true;
	}
	
	public void iGateDeviceDisconnect(String deviceAddress){
		// Set before disconnecting so the disconnect can be told apart from a link loss.
		// setPowerOff and every connect reset the flag.
		userDisconnected = true;
		// A null address disconnects every connected device; this loop does not remove entries
		// itself, since the listener's onDisconnected does that.
		if (deviceAddress == null) {
            for (Map.Entry<String, DeviceConnection> entry : connectedDevices.entrySet()) {
                entry.getValue().disconnect();
            }
        } else {
            if (connectedDevices.containsKey(deviceAddress)) {
                connectedDevices.get(deviceAddress).disconnect();
            } else {
                // For an address not yet connected, only the last connect target is cancelled, and
                // its entry is dropped so a later connect builds a fresh DeviceConnection; any
                // other address is ignored.
                if (targetAddress != null && targetAddress.equals(deviceAddress)) {
                    if (searchedDevices.containsKey(deviceAddress)) {
                        searchedDevices.get(deviceAddress).disconnect();
                        searchedDevices.remove(deviceAddress);
                    }
                    targetAddress = null;
                }
            }
        }
	}
	
	/**
	 * Each read method returns the DeviceConnection's result, so false means either an unknown
	 * address or a read that could not be started; values arrive later through the listener.
	 */
	public boolean iGateDeviceGetLinklossAlertLevel(String deviceAddress){
		Log.i("iGate",  "getLinklossAlertLevel");
		if (connectedDevices.containsKey(deviceAddress)) {
            return connectedDevices.get(deviceAddress).readLinkLossAlertLevel();
        }
		return false;
	}
	
	public String iGateDeviceGetName(String deviceAddress){
	    if (connectedDevices.containsKey(deviceAddress)) {
            return connectedDevices.get(deviceAddress).getDeviceName();
        }
		return null;
	}
	
	public boolean iGateDeviceGetRemoteRssi(String deviceAddress){
		if (connectedDevices.containsKey(deviceAddress)) {
            return connectedDevices.get(deviceAddress).readRemoteRssi();
        }
		return false;
	}
	
	/**
	 * For example, an address seen in a scan but never connected reports Idle, and an address
	 * never seen reports Unknown.
	 */
	public iGateCallBacks.iGateDeviceState iGateDeviceGetState(String deviceAddress){
	    if (connectedDevices.containsKey(deviceAddress)) {
            return connectedDevices.get(deviceAddress).getDeviceState();
        }
	    if (searchedDevices.containsKey(deviceAddress)) {
	        return iGateCallBacks.iGateDeviceState.iGateDeviceStateIdle;
        }
		return iGateCallBacks.iGateDeviceState.iGateDeviceStateUnknown;
	}
	
	public boolean iGateDeviceGetTxPower(String deviceAddress){
		if (connectedDevices.containsKey(deviceAddress)) {
            return connectedDevices.get(deviceAddress).readTxPower();
        }
		return false;
	}
	
	/**
	 * Returns true once the bytes are handed to the connection, not when the write completes.
	 */
	public boolean iGateDeviceSendCtr(String deviceAddress, byte[] b){
		if (connectedDevices.containsKey(deviceAddress)) {
            connectedDevices.get(deviceAddress).writeCtrData(b);
            return true;
        }
		return false;
	}
	
	public boolean iGateDeviceSendData(String deviceAddress, byte[] b){
		if (connectedDevices.containsKey(deviceAddress)) {
            connectedDevices.get(deviceAddress).writeTxData(b);
            return true;
        }
		return false;
	}
	
	public boolean iGateDeviceSetImmediateAlertLevel(String deviceAddress, byte level){
		Log.i("iGate",  "setImmediateAlertLevel");
		if (connectedDevices.containsKey(deviceAddress)) {
            return connectedDevices.get(deviceAddress).writeImmediateAlert(level);
        }
		return false;
	}
	
	public boolean iGateDeviceSetLinklossAlertLevel(String deviceAddress, byte level){
		Log.i("iGate",  "setLinklossAlertLevel");
		if (connectedDevices.containsKey(deviceAddress)) {
            return connectedDevices.get(deviceAddress).writeLinkLossAlert(level);
        }
		return false;
	}
	/**
	 * Passes the pair result to the connected device's key handling; for other addresses it only
	 * logs.
	 */
	public void iGateDeviceSetPairState(String deviceAddress, boolean paired){
	    if (connectedDevices.containsKey(deviceAddress)) {
            connectedDevices.get(deviceAddress).handleKeyMiss(paired);
        } else {
        	Log.i("iGate", "set pair for disconnect device?");
        }
	}
	
	/**
	 * This is used to check bluetooth hardware before scan/connect to any peripherals
	 * @return false in case of not ready
	 */
	public boolean initialize(boolean scan){
	    Log.i("iGate", "initialize without bonded device");
	    // Clearing state first means a failed check below leaves ready false and both maps empty.
	    setPowerOff();
		if (bluetoothManager == null) {
		    // The manager and adapter are fetched once and kept across later initialize calls.
		    bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) 
            {
                setHostState(iGateCallBacks.iGateHostState.iGateHostStateBluetoothUnsupported);
                return false;
            }
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (bluetoothAdapter == null) {
            setHostState(iGateCallBacks.iGateHostState.iGateHostStateUnknown);
            return false;
        }
        
        // The checks run in a fixed order, so the reported state names the first failure: no
        // manager, then no adapter, then no LE feature, then adapter off.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            setHostState(iGateCallBacks.iGateHostState.iGateHostStateBleUnsupported);
            return false;
        }
        
        if (!bluetoothAdapter.isEnabled()) 
        {
            setHostState(iGateCallBacks.iGateHostState.iGateHostStatePoweredOff);
            return false;
        }
        
        ready = true;
        boolean hasConnectedDevice = false;
        for(Iterator<Entry<String, DeviceConnection>> it = connectedDevices.entrySet().iterator(); it.hasNext(); ) {
            Entry<String, DeviceConnection> entry = it.next();
            DeviceConnection device = entry.getValue();
            if (BluetoothProfile.STATE_CONNECTED == bluetoothManager.getConnectionState(device.getDevice(), BluetoothProfile.GATT)) {
                Log.i("iGate", entry.getKey() + " already connected");
                callback.iGateDeviceServiceBonded(device.getDevice().getAddress());
                hasConnectedDevice = true;
            }
        }
        // When scanning, scan itself is true here and is passed as the stop flag, so the scan ends
        // and connects on the first new device found.
        if (!hasConnectedDevice) {
            if (scan) {
                startScanning(scan);
            } else {
                setHostState(iGateCallBacks.iGateHostState.iGateHostStateIdle);
            }
        }
		return true;
	}

	/**
	 * This is used to check bluetooth hardware before scan/connect to any peripherals
	 * @return false in case of not ready
	 */
	public boolean initialize(boolean scan, Set<String> devices){
	    Log.i("iGate", "initialize with bonded device");
        setPowerOff();
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) 
            {
                setHostState(iGateCallBacks.iGateHostState.iGateHostStateBluetoothUnsupported);
                return false;
            }
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (bluetoothAdapter == null) {
            setHostState(iGateCallBacks.iGateHostState.iGateHostStateUnknown);
            return false;
        }
        
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            setHostState(iGateCallBacks.iGateHostState.iGateHostStateBleUnsupported);
            return false;
        }
        
        if (!bluetoothAdapter.isEnabled()) 
        {
            setHostState(iGateCallBacks.iGateHostState.iGateHostStatePoweredOff);
            return false;
        }
        
        ready = true;
        boolean hasConnectedDevice = false;
        if (devices != null) {
            // This local list shadows the field, so the map is reached as this.connectedDevices
            // inside the loop.
            List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            for (BluetoothDevice bluetoothDevice : connectedDevices) {
                if (devices.contains(bluetoothDevice.getAddress())) {
                    // An address already in the map gets no second entry and no second Connected
                    // callback; restored entries are not added to searchedDevices.
                    if (!this.connectedDevices.containsKey(bluetoothDevice.getAddress())) {
                        Log.i("iGate", bluetoothDevice.getAddress() + " connect back");
                        DeviceConnection dc = new DeviceConnection(context, serviceUuid, bluetoothDevice, stopOnFound, deviceListener, autoConnect);
                        this.connectedDevices.put(bluetoothDevice.getAddress(), dc);
                        callback.iGateDeviceConnected(bluetoothDevice.getAddress());
                    }
                }
            }
        }
        // The entries checked here are the ones restored just above, since setPowerOff emptied the
        // map.
        for(Iterator<Entry<String, DeviceConnection>> it = connectedDevices.entrySet().iterator(); it.hasNext(); ) {
            Entry<String, DeviceConnection> entry = it.next();
            DeviceConnection device = entry.getValue();
            if (BluetoothProfile.STATE_CONNECTED == bluetoothManager.getConnectionState(device.getDevice(), BluetoothProfile.GATT)) {
                Log.i("iGate", entry.getKey() + " already connected");
                callback.iGateDeviceServiceBonded(device.getDevice().getAddress());
                hasConnectedDevice = true;
            }
        }
        
        if (!hasConnectedDevice) {
            if (scan) {
                // With known addresses the code connects to each one with GATT auto connect
                // instead of scanning; every call overwrites targetAddress, so it ends as the last
                // address iterated.
                if (devices != null) {
                    for (String address : devices) {
                        iGateDeviceConnect(address, true);
                    }
                } else {
                    startScanning(scan);
                }
            } else {
                setHostState(iGateCallBacks.iGateHostState.iGateHostStateIdle);
            }
        }
        return true;
    }
	/**
	 * Resets the host state to powered off and clears the device lists
	 */
	public void setPowerOff(){
		// Does not notify the callback of the PoweredOff state, unlike setHostState.
		ready = false;
		hostState = iGateCallBacks.iGateHostState.iGateHostStatePoweredOff;
		connectedDevices.clear();
		searchedDevices.clear();
        userDisconnected = false;
	}
	/**
	 * This provides for way to discover peripherals
	 * @param stop True for stop when any peripheral is found 
	 */
	public void startScanning(boolean stop){
		if (ready) {
			// Dropping the previous scan's entries means onConnected will not copy them; devices
			// already connected keep their entries in connectedDevices.
			searchedDevices.clear();
			// A timeout left by an earlier timed scan must not end this one.
			if (scanTimer != null) {
				scanTimer.cancel();
			}
            // Read by ScanResultListener for each new device and passed into every
            // DeviceConnection created afterward.
            stopOnFound = stop;
            if (scanner == null) {
                // Built once with the adapter and UUID known at that moment and reused for every
                // later scan.
                scanner = new VersionedScanner.LollipopScanner(bluetoothAdapter, serviceUuid, scanListener);
            }
            scanner.startScan();
            setHostState(iGateCallBacks.iGateHostState.iGateHostStateSearching);
        }
	}
	/**
	 * This provides way to stop scanning peripherals actively
	 */
	public void stopScanning(){
		// Only a scan still in the Searching state is stopped; after a found device has moved the
		// state to Connecting, this does nothing.
		if (hostState == iGateCallBacks.iGateHostState.iGateHostStateSearching) {
			scanner.stopScan();
			setHostState(iGateCallBacks.iGateHostState.iGateHostStateSearchStopped);
		}
	}
	
	/**
	 * Every notified state change passes through here, and the callback runs on the calling
	 * thread.
	 */
	private void setHostState(iGateCallBacks.iGateHostState state){
		hostState = state;
		callback.iGateHostDidUpdateState(state);
	}

	/**
	 * A timed scan starts the scan, then schedules one ScanTimeoutTask five seconds later on a new
	 * Timer; an untimed scan leaves no timer running.
	 */
	public void startScanning(boolean stopOnFound, boolean timedScan){
    	if (ready) {
    		this.timedScan = timedScan;
    		if (timedScan) {
    			startScanning(stopOnFound);
    			if (scanTimer != null) {
    				scanTimer.cancel();
    			}
    			scanTimer = new Timer();
    			scanTask = new ScanTimeoutTask();
    			scanTimer.schedule(scanTask, 5*1000);
			} else {
				startScanning(stopOnFound);
			}
		}
    }
    
    private class ScanResultListener implements VersionedScanner.OnScanResultListener{
		@Override
		public void iGateDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Any scan result cancels the pending timeout so the scan is not ended after a
			// device has been seen. A found device that is already listed still cancels the timer.
			if (scanTimer != null) {
				scanTimer.cancel();
				scanTimer = null;
			}
			// Repeated advertisements from the same address are ignored, so iGateDeviceFound is
			// reported once per address per scan.
			if (!searchedDevices.containsKey(device.getAddress())) {
                Log.i("iGate", String.format("new device added to searched device list %s", device.getAddress()));
                DeviceConnection dc = new DeviceConnection(context, serviceUuid, device, stopOnFound, deviceListener, autoConnect);
                searchedDevices.put(device.getAddress(), dc);
                callback.iGateDeviceFound(device.getAddress(), rssi, scanRecord);
                // The callback sees SearchStopped from stopScanning and then Connecting; the
                // connection uses GATT auto connect false.
                if (stopOnFound) {
                	stopScanning();
                	dc.connect(false);
                	userDisconnected = false;
                	setHostState(iGateCallBacks.iGateHostState.iGateHostStateConnecting);
                }
            }
		}

    }
    
    /**
     * Runs once on the Timer's own background thread, so stopScanning and the state callback are
     * called from that thread rather than the caller's.
     */
    class ScanTimeoutTask extends TimerTask{

		@Override
		public void run() {
			Log.i("iGate", "scan timer 5s");
			// if after exact 5 seconds of scanning, no device is found, the scan ends and the caller
			// is told SearchStopped; the adapter stays on.
			if (hostState == iGateCallBacks.iGateHostState.iGateHostStateSearching) {
				stopScanning();
			}
		}
    }
}
