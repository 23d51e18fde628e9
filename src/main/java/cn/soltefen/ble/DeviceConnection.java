/*
 * Manages one Bluetooth LE GATT link to a single device and reports its events to a
 * DeviceEventListener. connect opens the GATT client. Its callback clears the cached
 * characteristics on each connect, can start service discovery, and closes the client on a
 * reported disconnect. Discovery caches the data, control, alert and power characteristics. With
 * bonding on, a timer then calls onServiceBonding, and onPaired or handleKeyMiss enable
 * notifications one descriptor write at a time, with bondStage counting completed writes. Transmit
 * data longer than 20 bytes goes out in 20-byte writes, each sent from the previous write's
 * callback.
 */
package cn.soltefen.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

class DeviceConnection {
    private static final String TAG = "iGateDevice";

    /**
     * Runs on the Timer's own background thread, so onServiceBonding reaches the listener off the
     * GATT callback thread; scheduleBondingTimer schedules it 500 ms after discovery.
     */
    class BondingTask extends TimerTask {
        @Override
        public void run() {
            owner.onServiceBonding(device);
        }
    };

    /**
     * When false, discovery calls onServiceBonding at once and never requires the data receive
     * characteristic; when true, discovery without that characteristic drops the link.
     */
    private boolean bondingEnabled = true;
    private Context context;
    private DeviceEventListener owner;
    private BluetoothDevice device = null;
    private BluetoothGatt gatt = null;
    private boolean connected = false;
    private boolean discoverOnConnect = false;
    /**
     * Set when onPaired finds the device already bonded or when a key miss is first reported;
     * handleKeyMiss reads it to pick its branch.
     */
    private boolean rePairing = false;

    /**
     * Moves from Idle to Connected on connect, to Bonded on the first successful descriptor write,
     * and back to Idle on a reported disconnect.
     */
    private iGateCallBacks.iGateDeviceState deviceState = iGateCallBacks.iGateDeviceState.iGateDeviceStateIdle;

    /**
     * Filled by the latest discovery and nulled on every connect and reported disconnect, so the
     * read and write methods do nothing until discovery runs again.
     */
    private BluetoothGattCharacteristic rxCharacteristic = null;
    private BluetoothGattCharacteristic txCharacteristic = null;
    private BluetoothGattCharacteristic ctrRxCharacteristic = null;
    private BluetoothGattCharacteristic ctrTxCharacteristic = null;
    private BluetoothGattCharacteristic immAlertCharacteristic = null;
    private BluetoothGattCharacteristic linkLossCharacteristic = null;
    private BluetoothGattCharacteristic txPowerCharacteristic = null;

    private UUID serviceUuid;
    /**
     * Counts successful notification descriptor writes on this connection: 0 before the data
     * receive channel is enabled, 1 after it, 2 after the control receive channel;
     * setupNotifications switches on it.
     */
    private int bondStage;
    private int pairedCount = 0;
    /**
     * Remainder of a long transmit payload after its first 20 bytes, with writeOffset the index of
     * its next byte to send; it stays set once fully sent, and onCharacteristicWrite recognises
     * that case by writeOffset equal to its length.
     */
    private byte[] pendingData;
    private int writeOffset;
    private List<BluetoothGattService> services;

    Timer bondingTimer;
    BondingTask bondingTask;

    /**
     * These callbacks act on the outer gatt field, not on the gatt argument they receive.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Drop the characteristics of any earlier session, turning off local notification
                // on the two receive ones, so that only a fresh discovery fills them again.
                if (rxCharacteristic != null) {
                    DeviceConnection.this.gatt.setCharacteristicNotification(rxCharacteristic, false);
                    rxCharacteristic = null;
                }

                txCharacteristic = null;

                if (ctrRxCharacteristic != null) {
                    DeviceConnection.this.gatt.setCharacteristicNotification(ctrRxCharacteristic, false);
                    ctrRxCharacteristic = null;
                }
                ctrTxCharacteristic = null;
                immAlertCharacteristic = null;
                linkLossCharacteristic = null;
                txPowerCharacteristic = null;

                // Restart the notification sequence and the pairing count for the new connection.
                bondStage = 0;
                pairedCount = 0;
                connected = true;
                deviceState = iGateCallBacks.iGateDeviceState.iGateDeviceStateConnected;
                owner.onConnected(device);
                Log.i(TAG,"connected "+device.getAddress());
                // Without this flag, discovery waits for an explicit discoverServices call.
                if (discoverOnConnect) {
                    Log.i(TAG,"start discover service "+device.getAddress());
                    DeviceConnection.this.gatt.discoverServices();
                }
            }else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                // A disconnect is reported only if a connection was reported first; a failed attempt
                // just closes its client.
                if (connected)  {
                    Log.i(TAG,"disconnected "+device.getAddress());
                    if (rxCharacteristic != null){
                        DeviceConnection.this.gatt.setCharacteristicNotification(rxCharacteristic, false);
                        rxCharacteristic = null;
                    }
                    txCharacteristic = null;
                    if (ctrRxCharacteristic != null) {
                        DeviceConnection.this.gatt.setCharacteristicNotification(ctrRxCharacteristic,false);
                        ctrRxCharacteristic = null;
                    }
                    ctrTxCharacteristic = null;
                    immAlertCharacteristic = null;
                    linkLossCharacteristic = null;
                    txPowerCharacteristic = null;

                    bondStage = 0;
                    pairedCount = 0;
                    // Close and forget the client so the next connect builds a new one with
                    // connectGatt instead of reusing this one.
                    if(DeviceConnection.this.gatt != null){
                        DeviceConnection.this.gatt.close();
                        DeviceConnection.this.gatt=null;
                    }
                    // Cancels a bonding notice that has not yet run, so onServiceBonding does not
                    // follow onDisconnected.
                    if (bondingTimer != null) {
                        bondingTimer.cancel();
                    }
                    connected = false;
                    deviceState = iGateCallBacks.iGateDeviceState.iGateDeviceStateIdle;
                    owner.onDisconnected(device);
                }else if(DeviceConnection.this.gatt != null){
                    DeviceConnection.this.gatt.close();
                    DeviceConnection.this.gatt=null;
                }
            }
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG,"service discovered done");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (services != null && services.size()>0){
                    services.clear();
                }

                if (DeviceConnection.this.gatt != null){
                    services = DeviceConnection.this.gatt.getServices();
                }

                // The configured service supplies the data and control pairs, and the standard
                // Immediate Alert (0x1802), Link Loss (0x1803) and Tx Power (0x1804) services each
                // supply one characteristic; if several characteristics fit one slot, the last one
                // wins.
                for (BluetoothGattService service : services){
                    if (service.getUuid().equals(serviceUuid)){
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        for (BluetoothGattCharacteristic ch : characteristics){
                            // Any of these three UUIDs marks the data channel: the characteristic
                            // with NOTIFY becomes the receive side, and any other becomes the
                            // transmit side, switched to write-without-response.
                            if ((ch.getUuid().equals(UUID.fromString("00002a4d-0000-1000-8000-00805f9b34fb")))
                                    || (ch.getUuid().equals(UUID.fromString("81eb77bd-89b8-4494-8a09-7f83d986ddc7")))
                                    || (ch.getUuid().equals(UUID.fromString("803C3B1F-D300-1120-0530-33A62B7838C9")))
                                    ){
                                if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0){
                                    rxCharacteristic = ch;
                                    Log.i(TAG,"Rx char found");
                                }else {
                                    txCharacteristic = ch;
                                    ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                    Log.i(TAG,"Tx char found");
                                }
                            }else if ((ch.getUuid().equals(UUID.fromString("00002a4f-0000-1000-8000-00805f9b34fb")))
                                    || (ch.getUuid().equals(UUID.fromString("6c1cef07-3377-410e-b231-47f76c5a39e1")))
                                    || (ch.getUuid().equals(UUID.fromString("702C3B1F-5700-1120-0530-33A62B7838C9")))
                                    ){
                                // Any of three other UUIDs marks the control channel; a
                                // characteristic with neither NOTIFY nor write-without-response is
                                // ignored.
                                if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0){
                                    ctrRxCharacteristic = ch;
                                    Log.i(TAG,"CtrRx char found");
                                }else if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0){
                                    ctrTxCharacteristic = ch;
                                    ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                    Log.i(TAG,"CtrTx char found");
                                }
                            }
                        }
                    }else if(service.getUuid().equals(UUID.fromString("00001802-0000-1000-8000-00805F9B34FB"))){
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        for (BluetoothGattCharacteristic ch : characteristics){
                            // The Alert Level characteristic (0x2A06) is kept here only when it
                            // allows write-without-response.
                            if (ch.getUuid().equals(UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb"))){
                                if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0){
                                    immAlertCharacteristic = ch;
                                    Log.i(TAG,"Imm alert char found");
                                }
                            }
                        }
                    }else if(service.getUuid().equals(UUID.fromString("00001803-0000-1000-8000-00805F9B34FB"))) {
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

                        for (BluetoothGattCharacteristic ch : characteristics){
                            if (ch.getUuid().equals(UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb"))){
                                // The same Alert Level UUID under Link Loss is kept only with
                                // acknowledged write; writeLinkLossAlert and
                                // readLinkLossAlertLevel use it.
                                if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0){
                                    linkLossCharacteristic = ch;
                                    Log.i(TAG,"link loss alert char found");
                                }
                            }
                        }
                    }else if(service.getUuid().equals(UUID.fromString("00001804-0000-1000-8000-00805F9B34FB"))) {
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

                        for (BluetoothGattCharacteristic ch : characteristics){
                            if (ch.getUuid().equals(UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb"))){
                                // Tx Power Level (0x2A07) must be readable, since readTxPower only
                                // ever reads it.
                                if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0){
                                    txPowerCharacteristic = ch;
                                    Log.i(TAG,"tx power char found");
                                }
                            }
                        }
                    }
                }

                // With bonding on, a first discovery (bondStage 0) delays the bonding notice by
                // 500 ms if the data receive characteristic was found, and drops the link if not;
                // a rediscovery after notifications were set does nothing here.
                if(bondingEnabled) {
                    if (bondStage == 0) {
                        if (rxCharacteristic != null) {
                            Log.i(TAG, "set notify for lolli");
                            scheduleBondingTimer();
                        } else {
                            Log.i(TAG, "no igate service discovered");
                            disconnect();
                        }
                    }
                }else{
                    owner.onServiceBonding(device);
                }

            }
        }

        // Cancels any earlier timer so only one bonding notice is pending; a cancelled
        // java.util.Timer accepts no new tasks, hence the new instance.
        private void scheduleBondingTimer(){
            if (bondingTimer != null){
                bondingTimer.cancel();
            }
            bondingTimer = new Timer();
            bondingTask = new BondingTask();
            bondingTimer.schedule(bondingTask, 500);
        }

        /** 下面几个和数据接收相关 **/
        @Override
        // Result of a characteristic read operation
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            // Both reports take the first byte of the value; 0x2A06 here comes from
            // readLinkLossAlertLevel, since the immediate alert characteristic is never read, and
            // the Tx Power byte arrives as a signed Java byte.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] data = characteristic.getValue();
                if (characteristic.getUuid().equals(UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb"))){
                    owner.onLinkLossAlertLevelReport(device, data[0]);
                }else if(characteristic.getUuid().equals(UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb"))){
                    owner.onTxPowerReport(device, data[0]);
                }
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
            byte[] data = characteristic.getValue();

            // Matched by reference against the cached objects, so only the characteristics chosen
            // during discovery are forwarded; other notifications are dropped.
            if (characteristic == rxCharacteristic){
                owner.onDataReceived(device, data);
            }else if (characteristic == ctrRxCharacteristic){
                owner.onCtrDataReceived(device, data);
            }
        }

        /** 下面几个和数据发送相关 **/
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only continues a long transmit payload; the write status is not checked, and
            // completed writes of other characteristics are ignored.
            if (pendingData == null){
                return;
            }
            if (characteristic == txCharacteristic){
                // Example: a 50-byte payload sends bytes 0–19 from writeTxData and leaves 30
                // pending. The first callback sends pending bytes 0–19 and sets writeOffset to 20,
                // the second sends the last 10 and sets it to 30, and the third finds writeOffset
                // equal to the length and stops.
                if (writeOffset != pendingData.length) {
                    try {
                        // Waits 100 ms before each follow-up chunk, blocking this callback thread
                        // meanwhile.
                        Thread.sleep(100);
                    }catch (Exception e){};

                    byte[] buffer;
                    int dataLeft = pendingData.length - writeOffset;;

                    if (dataLeft > 20){
                        buffer = new byte[20];
                        System.arraycopy(pendingData, writeOffset, buffer, 0, 20);
                        txCharacteristic.setValue(buffer);

                        writeOffset += 20;
                    }else {
                        buffer = new byte[dataLeft];
                        System.arraycopy(pendingData, writeOffset, buffer, 0, dataLeft);
                        txCharacteristic.setValue(buffer);

                        writeOffset += dataLeft;
                    }
                    DeviceConnection.this.gatt.writeCharacteristic(txCharacteristic);
                }
            }
        }

        @Override
        // Result of a descriptor read operation
        public void onDescriptorRead(BluetoothGatt gatt,
                                        BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] data = descriptor.getValue();
                // The bytes 0x01 0x00 are the notifications-enabled setting of the descriptor,
                // which the log treats as an existing bond, so the notification sequence
                // continues; any other value only logs.
                if(data[0]==1&&data[1]==0){
                    Log.i(TAG,"notification set to true, bond existed");
                    setupNotifications();
                }else{
                    Log.i(TAG,"create bond when the device does not exist in remote device's bond list");
                }
            }else{
                Log.i(TAG,"can not read descriptor, just disconnect");
                disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Each successful descriptor write moves bondStage on and runs the next step of
            // setupNotifications; a failure only logs, so the sequence stays at its current stage.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                deviceState = iGateCallBacks.iGateDeviceState.iGateDeviceStateBonded;
                bondStage+=1;
                setupNotifications();
            }else{
                Log.i(TAG,String.format("set notification not success %d", status));
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status){
            // The status is not checked; the RSSI value is forwarded as given.
            owner.onRssiUpdated(device, rssi);
        }
    };

    /**
     * Only stores its arguments; no connection is made until connect or discoverServices is
     * called.
     */
    public DeviceConnection(Context context, UUID serviceUUID, BluetoothDevice device, boolean discoverOnConnect, DeviceEventListener listener, boolean bondingEnabled){
        this.context = context;
        this.device = device;
        this.owner = listener;
        this.serviceUuid = serviceUUID;
        this.discoverOnConnect = discoverOnConnect;
        bondStage = 0;

        this.bondingEnabled = bondingEnabled;
        this.rxCharacteristic = null;
        this.ctrRxCharacteristic = null;
    }

    /**
     * Without a client this connects instead, with autoConnect false; services are then discovered
     * only if discoverOnConnect was set.
     */
    public void discoverServices(){
        if (gatt != null){
            Log.i(TAG,"start discover service");
            gatt.discoverServices();
        }else {
            connect(false);
        }
    }

    /**
     * Every branch runs setupNotifications from the current bondStage; with bonding on, a device
     * already bonded also sets rePairing.
     */
    public void onPaired(){
        pairedCount += 1;
        if(bondingEnabled) {
            if (device.getBondState() == BluetoothDevice.BOND_BONDED){
                Log.i(TAG,"set notify when paired");
                rePairing = true;
                setupNotifications();
            }else{
                Log.i(TAG,"set notify when unpair");
                setupNotifications();
            }
        }else{
            setupNotifications();
        }
    }

    /**
     * Runs one step of the chain that ends in onServiceBonded. Stage 0 enables the data receive
     * notification and does nothing without that characteristic. Stage 1 enables the control
     * receive notification, or reports completion if there is none. Stage 2 and above report
     * completion. onDescriptorWrite raises bondStage after each write and calls back here.
     */
    private void setupNotifications(){
        switch (bondStage){
            case 0:
                if (rxCharacteristic!=null){
                    setNotify(gatt, rxCharacteristic, true);
                }
                break;
            case 1:
                if (ctrRxCharacteristic != null){
                    setNotify(gatt, ctrRxCharacteristic, true);
                }else{
                    owner.onServiceBonded(device);
                }
                break;
            default:
                owner.onServiceBonded(device);
                break;
        }
    }

    /**
     * Enables local delivery, then writes the enable or disable value to the 0x2902 Client
     * Characteristic Configuration descriptor so the device starts sending; without that
     * descriptor only the local setting changes, no onDescriptorWrite follows, and the sequence
     * stops.
     */
    private void setNotify(BluetoothGatt gatt,
                           BluetoothGattCharacteristic characteristic, boolean enable) {
        Log.i(TAG,"set notify");
        if (!gatt.setCharacteristicNotification(
                characteristic, enable)) {
            Log.i(TAG, "Seting proper notification status for characteristic failed!");
        }

        //Enabling server side notification
        BluetoothGattDescriptor descriptor
                = characteristic.getDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if(descriptor != null){
            byte[] val = enable?
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :
                    BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            descriptor.setValue(val);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * An existing client is asked to reconnect and its result returned; otherwise a new LE client
     * with gattCallback is created and true is returned before the outcome is known.
     */
    public boolean connect(boolean autoConnect){
        if (gatt != null){
            return gatt.connect();
        }else {
            gatt = device.connectGatt(context, autoConnect,
                    gattCallback, BluetoothDevice.TRANSPORT_LE);
            return true;
        }
    }

    /**
     * Only requests the disconnect; the client is closed and the state reset when
     * onConnectionStateChange reports it, and only if a connection had been reported.
     */
    public void disconnect(){
        if (gatt != null){
            gatt.disconnect();
        }
    }

    /**
     * The value arrives later through onReadRemoteRssi; false means there is no client or the
     * request was refused.
     */
    public boolean readRemoteRssi(){
        if (gatt != null) {
            return gatt.readRemoteRssi();
        }

        return false;
    }

    public BluetoothDevice getDevice(){
        return device;
    }

    public String getDeviceName(){
        return device.getName();
    }

    /**
     * Writes a single byte; returns false if discovery did not find the immediate alert
     * characteristic or there is no client.
     */
    public boolean writeImmediateAlert(byte alertLevel){
        if ((immAlertCharacteristic != null) && (gatt != null)){
            byte[] buffer = {alertLevel};
            immAlertCharacteristic.setValue(buffer);
            return gatt.writeCharacteristic(immAlertCharacteristic);
        }

        return false;
    }

    /**
     * Same pattern for the link loss characteristic, whose level readLinkLossAlertLevel reads
     * back.
     */
    public boolean writeLinkLossAlert(byte alertLevel){
        if ((linkLossCharacteristic != null) && (gatt != null)){
            byte[] buffer = {alertLevel};
            linkLossCharacteristic.setValue(buffer);
            return gatt.writeCharacteristic(linkLossCharacteristic);
        }

        return false;
    }

    /**
     * Sends the first 20 bytes now. The rest goes into pendingData and is sent by
     * onCharacteristicWrite, starting from offset 0; a payload of 20 bytes or less clears it.
     */
    public void writeTxData(byte[] data){
        // Data is dropped without notice when the transmit characteristic or the client is
        // missing.
        if ((txCharacteristic != null) && (gatt != null)){
            if (data.length>20){
                byte[] buffer = new byte[20];
                System.arraycopy(data,0,buffer,0,20);

                byte[] bufferLeft = new byte[data.length-20];
                System.arraycopy(data, 20, bufferLeft, 0, data.length-20);
                // Replacing pendingData restarts the chunking, so a long payload still being sent
                // is abandoned at whatever offset it had reached.
                pendingData = bufferLeft;
                writeOffset = 0;

                txCharacteristic.setValue(buffer);
            }else{
                pendingData = null;
                txCharacteristic.setValue(data);
            }
            gatt.writeCharacteristic(txCharacteristic);
        }
    }

    /**
     * Sends the whole array in one write, with no 20-byte splitting as in writeTxData.
     */
    public void writeCtrData(byte[] data){
        if (ctrTxCharacteristic != null && gatt != null) {
            ctrTxCharacteristic.setValue(data);
            gatt.writeCharacteristic(ctrTxCharacteristic);
        }
    }

    /**
     * The result arrives through onCharacteristicRead as onLinkLossAlertLevelReport.
     */
    public boolean readLinkLossAlertLevel(){
        Log.i(TAG, "getLinklossAlertLevel");
        if ((linkLossCharacteristic != null) && (gatt != null)){
            return gatt.readCharacteristic(linkLossCharacteristic);
        }else{
            return false;
        }
    }

    /**
     * The result arrives through onCharacteristicRead as onTxPowerReport.
     */
    public boolean readTxPower(){
        if ((txPowerCharacteristic != null) && (gatt != null)){
            return gatt.readCharacteristic(txPowerCharacteristic);
        }else{
            return false;
        }
    }

    public iGateCallBacks.iGateDeviceState getDeviceState(){
        return deviceState;
    }

    /**
     * Only a true argument has any effect. The first report sets rePairing and restarts the chain
     * if the data receive characteristic exists and bondStage is 0. A later report, or one after
     * onPaired found the device bonded, restarts it only at bondStage 0. Either way, that restart
     * re-enables the data receive notification.
     */
    public void handleKeyMiss(boolean keyMissed) {

        if (keyMissed) {
            if (rePairing) {
                Log.i(TAG,"key miss and re-pair happened");
                if(bondStage==0)setupNotifications();
            } else {
                rePairing = keyMissed;
                if (rxCharacteristic != null && (bondStage == 0)) {
                    setupNotifications();
                }
            }
        }
    }
}
