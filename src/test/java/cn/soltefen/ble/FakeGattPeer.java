/*
 * Ties Robolectric's Bluetooth shadows to one fake peripheral. The constructor registers accept as
 * the device's GATT connection interceptor and stores the peer in the static current. accept
 * captures the client's BluetoothGatt and fills its discoverable services, and the Gatt shadow
 * passes each writeCharacteristic call to current.received. received logs the write and, for the
 * two write characteristics, calls notify, which calls the client's onCharacteristicChanged
 * directly on the writing thread. Events turns each iGate callback into a short string so tests
 * can compare ordered lists.
 */
package cn.soltefen.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Test helper: a small BLE peripheral in range of a phone whose Bluetooth LE is on, played under
 * Robolectric for the iGate tests and example. It advertises a service UUID, accepts GATT
 * connections (the link comes up on the next turn of the main looper), serves the data and control
 * characteristics (0x2a4d, 0x2a4f) and the immediate alert, link loss and TX power services, keeps
 * what the central writes, echoes data and control writes back as notifications, and pushes
 * notifications through the GATT callback. Users need @Config(shadows = FakeGattPeer.Gatt.class).
 */
class FakeGattPeer {
    /**
     * The service UUID that the tests give iGate and that advertise() puts into advertisements.
     */
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /**
     * Static so that the Gatt shadow, which Robolectric creates, can reach the peer. If a test
     * builds two peers, writes reach only the later one.
     */
    static FakeGattPeer current;

    final BluetoothDevice device;
    /**
     * rx and tx share uuid 0x2a4d and differ only in their property, notify versus write without
     * response; the same holds for ctrRx and ctrTx with 0x2a4f.
     */
    final BluetoothGattCharacteristic rx = ch(0x2a4d, BluetoothGattCharacteristic.PROPERTY_NOTIFY, null);
    final BluetoothGattCharacteristic tx = ch(0x2a4d, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, null);
    final BluetoothGattCharacteristic ctrRx = ch(0x2a4f, BluetoothGattCharacteristic.PROPERTY_NOTIFY, null);
    final BluetoothGattCharacteristic ctrTx = ch(0x2a4f, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, null);
    final BluetoothGattCharacteristic alert = ch(0x2a06, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, null);
    /**
     * linkLoss starts at 0. txPower holds -4, which txPowerIsRead expects to see reported.
     */
    final BluetoothGattCharacteristic linkLoss = ch(0x2a06,
            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, new byte[]{0});
    final BluetoothGattCharacteristic txPower = ch(0x2a07, BluetoothGattCharacteristic.PROPERTY_READ, new byte[]{-4});
    /** What the central wrote, in order: "tx 01 02", "ctr 05", "alert 02", "linkloss 01". */
    final List<String> written = Collections.synchronizedList(new ArrayList<>());
    /**
     * Null until a client connects; notify and dropLink need it set.
     */
    BluetoothGatt gatt;

    FakeGattPeer(String address, String name) {
        // Make the phone report BLE support and an enabled adapter, so iGate.initialize can
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Every GATT connection to this device's address goes through accept.
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        current = this;
    }

    private void accept(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt s = shadowOf(g);
        // Only SERVICE holds the data and control characteristics; the other three services each
        // hold one characteristic.
        s.addDiscoverableService(service(SERVICE, rx, tx, ctrRx, ctrTx));
        s.addDiscoverableService(service(uuid(0x1802), alert));
        s.addDiscoverableService(service(uuid(0x1803), linkLoss));
        s.addDiscoverableService(service(uuid(0x1804), txPower));
        s.allowCharacteristicNotification(rx);
        s.allowCharacteristicNotification(ctrRx);
        // Posted rather than called directly, so the client sees the connection only when the main
        // looper next runs. This is why tests idle the looper after connecting.
        new Handler(Looper.getMainLooper()).post(() -> s.notifyConnection(device.getAddress()));
    }

    void advertise() {
        // The rssi of -50 is the value the tests expect in "found <address> -50".
        advertise(device, SERVICE, -50);
    }

    /** Delivers one advertisement of a 128-bit service UUID to the scans running now. */
    static void advertise(BluetoothDevice device, UUID service, int rssi) {
        // 27 bytes: 11 fixed bytes followed by the 16 UUID bytes. Writing the low half first in
        // little-endian order stores the UUID with its bytes reversed.
        ByteBuffer b = ByteBuffer.allocate(27).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{2, 0x01, 6, 5, (byte) 0xff, 0x0a, 0x00, 1, 2, 17, 0x07});
        b.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        ScanResult r = new ScanResult(device, ScanRecord.parseFromBytes(b.array()), rssi, 0);
        // Each running scan callback is called synchronously, so a found event is reported before
        // advertise returns. When no scan is running, nothing happens.
        for (ScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
        }
    }

    /**
     * Sets the value on the characteristic and calls the client's callback on the current thread;
     * it needs a connected gatt.
     */
    void notify(BluetoothGattCharacteristic c, byte[] value) {
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
    }

    /** The link drops on the peer's side. */
    void dropLink() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /**
     * Only rx and ctrRx carry this descriptor, which ch adds. A value the central never wrote
     * reads as off, and a first byte of 1 reads as on.
     */
    boolean notifying(BluetoothGattCharacteristic c) {
        byte[] v = c.getDescriptor(uuid(0x2902)).getValue();
        return v != null && v[0] == 1;
    }

    private void received(BluetoothGattCharacteristic c) {
        // Any characteristic other than tx, ctrTx or alert is recorded as "linkloss".
        String name = c == tx ? "tx" : c == ctrTx ? "ctr" : c == alert ? "alert" : "linkloss";
        written.add(name + " " + hex(c.getValue()));
        // The echo runs inside the client's write call, before super.writeCharacteristic returns,
        // so the central receives the notification before the write is acknowledged.
        if (c == tx) notify(rx, c.getValue());
        if (c == ctrTx) notify(ctrRx, c.getValue());
    }

    /** The GATT client as the peer sees it: each write reaches the peer before it is acknowledged. */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic c) {
            // Records the write even when the write result has been set to failure, because super
            // decides the result only afterwards.
            current.received(c);
            return super.writeCharacteristic(c);
        }
    }

    /**
     * Expands a 16-bit number onto the base UUID; for example, 0x2902 becomes
     * "00002902-0000-1000-8000-00805f9b34fb".
     */
    static UUID uuid(int short16) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", short16));
    }

    private static BluetoothGattCharacteristic ch(int short16, int properties, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(short16), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Only characteristics whose properties are exactly PROPERTY_NOTIFY get the descriptor
        // that notifying() reads.
        if (properties == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
            c.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        c.setValue(value);
        return c;
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... chars) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : chars) s.addCharacteristic(c);
        return s;
    }

    /**
     * Upper-case two-digit bytes separated by spaces; for example, {1, -4} gives "01 FC", because
     * %02X formats a negative byte as its unsigned value.
     */
    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", x));
        return sb.toString();
    }

    /** The caller's side: records (and, with print set, prints) what iGate reports. */
    static class Events implements iGateCallBacks {
        /**
         * Guarded by this object's monitor through add, has and await, although tests also read it
         * directly once the events have arrived.
         */
        final List<String> list = new ArrayList<>();
        boolean print;
        /**
         * The address of the last device reported found.
         */
        String found;

        synchronized void add(String event) {
            list.add(event);
            if (print) System.out.println(event);
            // Wakes any thread blocked in await so it can check the list again.
            notifyAll();
        }

        synchronized boolean has(String event) {
            return list.contains(event);
        }

        /** Waits up to 10 s for an event that comes from a timer thread. */
        synchronized boolean await(String event) throws InterruptedException {
            // Polls in 100 ms waits, which release the monitor so add can run. It returns false if
            // the event has not arrived after about 10 s.
            long end = System.currentTimeMillis() + 10000;
            while (!list.contains(event) && System.currentTimeMillis() < end) wait(100);
            return list.contains(event);
        }

        /**
         * Drops the 14-character prefix "iGateHostState"; for example,
         * iGateHostStateBleUnsupported becomes "host BleUnsupported".
         */
        public void iGateHostDidUpdateState(iGateHostState s) { add("host " + s.name().substring(14)); }
        public void iGateDeviceFound(String a, int rssi, byte[] r) { found = a; add("found " + a + " " + rssi); }
        public void iGateDeviceConnected(String a) { add("connected"); }
        public void iGateDeviceDisconnected(String a) { add("disconnected"); }
        public void iGateDeviceServiceBonding(String a) { add("bonding"); }
        public void iGateDeviceServiceBonded(String a) { add("bonded"); }
        public void iGateDeviceReceivedData(String a, byte[] d) { add("data " + hex(d)); }
        public void iGateDeviceReceivedCtrData(String a, byte[] d) { add("ctr " + hex(d)); }
        public void iGateDeviceUpdateRssi(String a, int rssi) { add("rssi " + rssi); }
        public void iGateDeviceLinklossAlertLevel(String a, byte level) { add("linkloss " + level); }
        public void iGateDeviceTxPower(String a, byte power) { add("txpower " + power); }
    }
}
