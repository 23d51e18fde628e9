/*
 * Drives iGate against FakeGattPeer under Robolectric with the Gatt shadow, checking host and
 * device states and the ordered strings that Events collects. Each test starts with a fresh peer
 * at ADDR and a fresh iGate built for FakeGattPeer.SERVICE. Connections and link drops are
 * delivered only when the main looper runs, so tests call idle after them. The connect and bond
 * helpers are the shared steps later tests build on. Events that arrive on other threads are
 * waited for with await instead of being read at once.
 */
package cn.soltefen.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGattPeer.Gatt.class)
public class iGateTest {
    private static final String ADDR = "C0:FF:EE:00:00:01";
    private final FakeGattPeer.Events events = new FakeGattPeer.Events();
    private FakeGattPeer peer;
    private iGate gate;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        peer = new FakeGattPeer(ADDR, "peer");
        adapter = BluetoothAdapter.getDefaultAdapter();
        gate = new iGate(RuntimeEnvironment.getApplication(), FakeGattPeer.SERVICE, events);
    }

    /**
     * Walks the host states: no BLE gives BleUnsupported and false, BLE with the adapter off gives
     * PoweredOff and false, and after enableBluetoothAdapter initialise succeeds with Idle.
     */
    @Test
    public void initializeReportsHostState() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(gate.initialize(false));
        assertEquals(iGateCallBacks.iGateHostState.iGateHostStateBleUnsupported, gate.getIGateState());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(false);
        assertFalse(gate.initialize(false));
        gate.enableBluetoothAdapter();
        assertTrue(adapter.isEnabled());
        assertTrue(gate.initialize(false));
        assertEquals(Arrays.asList("host BleUnsupported", "host PoweredOff", "host Idle"), events.list);
    }

    /**
     * An advertisement from another device for a random UUID is not reported, and the peer's
     * second advertisement adds no second found event. Stopping the scan leaves no scan callback
     * registered.
     */
    @Test
    public void scanReportsEachServiceDeviceOnce() {
        gate.initialize(false);
        gate.startScanning(false);
        FakeGattPeer.advertise(adapter.getRemoteDevice("C0:FF:EE:00:00:02"), UUID.randomUUID(), -40);
        peer.advertise();
        peer.advertise();
        gate.stopScanning();
        assertEquals(Arrays.asList("host Idle", "host Searching", "found " + ADDR + " -50", "host SearchStopped"), events.list);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /**
     * The timed scan starts, and 3 s later a plain scan starts. At 6 s the host is still
     * Searching, so the first scan's timer did not stop the later scan. A new timed scan must then
     * end by itself, without turning the adapter off.
     */
    @Test
    public void timedScanStopsAfterFiveSecondsAndOnlyItself() throws Exception {
        gate.initialize(false);
        gate.startScanning(false, true);
        Thread.sleep(3000);
        gate.startScanning(false);
        Thread.sleep(3000);
        assertEquals(iGateCallBacks.iGateHostState.iGateHostStateSearching, gate.getIGateState());
        gate.startScanning(false, true);
        assertTrue(events.await("host SearchStopped"));
        assertTrue(adapter.isEnabled());
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /**
     * A scan started while the adapter was off still ends in SearchStopped when stopScanning is
     * called.
     */
    @Test
    public void scanStartedWhileBluetoothWasOffStops() {
        gate.initialize(false);
        shadowOf(adapter).setEnabled(false);
        gate.startScanning(false);
        shadowOf(adapter).setEnabled(true);
        gate.stopScanning();
        assertEquals(iGateCallBacks.iGateHostState.iGateHostStateSearchStopped, gate.getIGateState());
    }

    /**
     * With initialize(true), initialising alone starts a search. Finding the peer stops the search
     * and connects to it, and bonding is reported later from another thread.
     */
    @Test
    public void scanStopsOnFoundConnectsAndDiscovers() throws Exception {
        gate.initialize(true);
        peer.advertise();
        idle();
        assertEquals(Arrays.asList("host Searching", "found " + ADDR + " -50", "host SearchStopped",
                "host Connecting", "connected"), events.list);
        assertEquals(iGateCallBacks.iGateDeviceState.iGateDeviceStateConnected, gate.iGateDeviceGetState(ADDR));
        assertTrue(events.await("bonding"));
    }

    /**
     * A link the peer drops is reconnected without a call. A link closed by iGateDeviceDisconnect
     * is not, and it clears the connected list and sets the device back to Idle.
     */
    @Test
    public void connectReconnectsOnLinkLossAndDisconnects() {
        connect();
        assertEquals("peer", gate.iGateDeviceGetName(ADDR));
        peer.dropLink();
        idle();
        assertEquals(Arrays.asList("host Idle", "host Connecting", "connected", "disconnected", "connected"), events.list);

        gate.iGateDeviceDisconnect(ADDR);
        idle();
        assertEquals("disconnected", events.list.get(events.list.size() - 1));
        assertTrue(gate.getConnectedDevices().isEmpty());
        assertEquals(iGateCallBacks.iGateDeviceState.iGateDeviceStateIdle, gate.iGateDeviceGetState(ADDR));

        // After scanning again and reconnecting by address, a dropped link is still reconnected.
        gate.startScanning(false);
        gate.stopScanning();
        gate.iGateDeviceConnect(ADDR, false);
        idle();
        peer.dropLink();
        idle();
        assertEquals(Arrays.asList("disconnected", "connected"), events.list.subList(events.list.size() - 2, events.list.size()));
    }

    /**
     * Connects to a device that has no fake peer. The simulated failed connection must close the
     * first GATT client, and a second connect must open a new one.
     */
    @Test
    public void failedConnectClosesItsClient() {
        BluetoothDevice other = adapter.getRemoteDevice("C0:FF:EE:00:00:03");
        gate.initialize(false);
        gate.iGateDeviceConnect(other.getAddress(), false);
        shadowOf(other).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(shadowOf(shadowOf(other).getBluetoothGatts().get(0)).isClosed());
        gate.iGateDeviceConnect(other.getAddress(), false);
        assertEquals(2, shadowOf(other).getBluetoothGatts().size());
    }

    /**
     * Bonding must leave notifications turned on for both rx and ctrRx at the peer.
     */
    @Test
    public void bondServiceTurnsNotificationsOn() throws Exception {
        bond();
        assertEquals(iGateCallBacks.iGateDeviceState.iGateDeviceStateBonded, gate.iGateDeviceGetState(ADDR));
        assertTrue(peer.notifying(peer.rx));
        assertTrue(peer.notifying(peer.ctrRx));
    }

    /**
     * An address that was never connected is refused and stays Unknown. A device that is connected
     * but not bonded writes nothing to the peer, and its alert and TX power calls return false.
     */
    @Test
    public void callsOnUnknownOrUnbondedDevicesDoNothing() {
        String unknown = "C0:FF:EE:00:00:09";
        gate.initialize(false);
        assertFalse(gate.iGateDeviceBondService(unknown));
        assertFalse(gate.iGateDeviceSendData(unknown, new byte[]{1}));
        assertEquals(iGateCallBacks.iGateDeviceState.iGateDeviceStateUnknown, gate.iGateDeviceGetState(unknown));

        gate.iGateDeviceConnect(ADDR, false);
        idle();
        gate.iGateDeviceSendData(ADDR, new byte[]{1});
        gate.iGateDeviceSendCtr(ADDR, new byte[]{2});
        assertFalse(gate.iGateDeviceSetImmediateAlertLevel(ADDR, (byte) 2));
        assertFalse(gate.iGateDeviceGetTxPower(ADDR));
        assertTrue(peer.written.isEmpty());
    }

    /**
     * Data goes in chunks of at most 20 bytes, so 45 bytes give three writes of 20, 20 and 5. The
     * 25-byte control message is written in one piece.
     */
    @Test
    public void sendSplitsDataIn20ByteChunksAndControlWhole() throws Exception {
        bond();
        byte[] data = new byte[45];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        assertTrue(gate.iGateDeviceSendData(ADDR, data));
        assertTrue(gate.iGateDeviceSendCtr(ADDR, Arrays.copyOf(data, 25)));
        assertEquals(Arrays.asList("tx " + FakeGattPeer.hex(Arrays.copyOfRange(data, 0, 20)),
                "tx " + FakeGattPeer.hex(Arrays.copyOfRange(data, 20, 40)),
                "tx " + FakeGattPeer.hex(Arrays.copyOfRange(data, 40, 45)),
                "ctr " + FakeGattPeer.hex(Arrays.copyOf(data, 25))), peer.written);

        // After a send whose write fails, a later one-byte send must still reach the peer as one
        // write.
        shadowOf(peer.gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        gate.iGateDeviceSendData(ADDR, data);
        shadowOf(peer.gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_SUCCESS);
        peer.written.clear();
        gate.iGateDeviceSendData(ADDR, new byte[]{7});
        assertEquals(Arrays.asList("tx 07"), peer.written);
    }

    /**
     * Each notification reaches the caller through the callback that matches its characteristic:
     * rx as data and ctrRx as ctr.
     */
    @Test
    public void notificationsReachTheCaller() throws Exception {
        bond();
        peer.notify(peer.rx, new byte[]{1, 2, 3});
        peer.notify(peer.ctrRx, new byte[]{9});
        assertEquals(Arrays.asList("data 01 02 03", "ctr 09"), events.list.subList(events.list.size() - 2, events.list.size()));
    }

    /**
     * Both alert levels are written to the peer. Reading the link loss level then reports 1, the
     * level just written, not the starting 0.
     */
    @Test
    public void alertLevelsAreWrittenAndLinkLossLevelRead() throws Exception {
        bond();
        assertTrue(gate.iGateDeviceSetImmediateAlertLevel(ADDR, (byte) 2));
        assertTrue(gate.iGateDeviceSetLinklossAlertLevel(ADDR, (byte) 1));
        assertEquals(Arrays.asList("alert 02", "linkloss 01"), peer.written);
        assertTrue(gate.iGateDeviceGetLinklossAlertLevel(ADDR));
        assertTrue(events.has("linkloss 1"));
    }

    /**
     * The peer's TX power of -4 must be reported as a signed byte.
     */
    @Test
    public void txPowerIsRead() throws Exception {
        bond();
        assertTrue(gate.iGateDeviceGetTxPower(ADDR));
        assertTrue(events.has("txpower -4"));
    }

    /**
     * The RSSI set on the shadow GATT must be passed on to the caller.
     */
    @Test
    public void rssiIsRead() {
        connect();
        shadowOf(peer.gatt).setRssi(-61);
        assertTrue(gate.iGateDeviceGetRemoteRssi(ADDR));
        assertTrue(events.has("rssi -61"));
    }

    /**
     * Leaves the peer connected without bonding; later tests that need a link start from here.
     */
    private void connect() {
        gate.initialize(false);
        assertTrue(gate.iGateDeviceConnect(ADDR, false));
        idle();
        assertEquals(iGateCallBacks.iGateDeviceState.iGateDeviceStateConnected, gate.iGateDeviceGetState(ADDR));
    }

    /**
     * Bonding completes in two steps, so the continue call waits until bonding has been reported
     * from another thread.
     */
    private void bond() throws Exception {
        connect();
        assertTrue(gate.iGateDeviceBondService(ADDR));
        assertTrue(events.await("bonding"));
        assertTrue(gate.iGateDeviceBondServiceContinue(ADDR));
        assertTrue(events.has("bonded"));
    }

    /**
     * Runs every task posted to the main looper, which includes the peer's pending connection and
     * disconnection reports.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
