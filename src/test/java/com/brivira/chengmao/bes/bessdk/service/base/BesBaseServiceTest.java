/*
 * Tests that a ProbeService, a thin BesBaseService subclass, connects to FakeBesDevice peers over
 * SPP and BLE, runs or skips the TOTA handshake, sends command frames and reports what comes back.
 * Every listener callback is turned into a short string in Events, and each test waits on those
 * strings instead of on the service's threads. Before each test, setUp grants the Bluetooth
 * permissions. config() records each HmDevice it builds so that tearDown can disconnect it,
 * because BTService is used only through static calls and a connection left open could carry into
 * the next test.
 */
package com.brivira.chengmao.bes.bessdk.service.base;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.brivira.chengmao.bes.FakeBesDevice;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.connect.BTService;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A service on the BES core connects to a device over SPP or BLE, runs the TOTA handshake, sends
 * a command frame and gets the device's answer, and reports 666/444/771/1028 to its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BesBaseServiceTest {

    /** Forwards like the app's services do (RssiService): 666/444 as states, 771 as TOTA lost. */
    static class ProbeService extends BesBaseService {
        /**
         * Connecting starts in the constructor, so a test only builds the service and then waits
         * for events.
         */
        ProbeService(BesServiceConfig config, BesServiceListener listener, Context context) {
            super(config, listener, context);
            startConnect(config);
        }

        @Override
        public void onStatusChanged(HmDevice device, int status, DeviceProtocol protocol) {
            // The base class handles the status first, and only then does the probe forward it.
            super.onStatusChanged(device, status, protocol);
            // 666 and 444 reach the listener as state messages with empty text, and 771 is
            // reported as a lost TOTA link. Any other status is not forwarded by this subclass.
            if (status == 666 || status == 444) callBackStateChangedMessage(status, "");
            else if (status == 771) callBackTotaConnectState(false);
        }

        @Override
        public void onDataReceived(BaseMessage msg) {
            super.onDataReceived(msg);
            // When the config asks for TOTA and the handshake has not succeeded, incoming data is
            // dropped. The refused-handshake test depends on this to see no data events.
            if (mConfig.getTotaConnect() && !totaSuccess) return;
            // The payload is hex-encoded with a comma after each byte. For example, the reply
            // CmdInfo(0x6307, {7,8}) becomes "07,63,02,00,07,08,": opcode low byte first, then a
            // two-byte little-endian length of 2, then the payload.
            callBackStateChangedMessage(772, ArrayUtil.toHex((byte[]) msg.getMsgContent()));
        }
    }

    /**
     * The list is synchronized so the test thread can read it safely while callbacks add to it.
     * Events are kept in the order they arrive, and duplicates are kept.
     */
    static class Events implements BesServiceListener {
        final List<String> list = Collections.synchronizedList(new ArrayList<>());

        boolean has(String event) {
            return list.contains(event);
        }

        public void onTotaConnectState(boolean state, HmDevice device) {
            list.add("tota:" + state);
        }

        public void onErrorMessage(int code, HmDevice device) {
            list.add("error:" + code);
        }

        public void onStateChangedMessage(int code, String msg, HmDevice device) {
            // Code 772 carries received data and is written as "data:" plus the hex text. Every
            // other code is written as "state:" plus the number, and the message text is dropped.
            list.add(code == 772 ? "data:" + msg : "state:" + code);
        }

        public void onSuccessMessage(int code, HmDevice device) {
            list.add("success:" + code);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    private final List<HmDevice> used = new ArrayList<>();

    @Before
    public void setUp() {
        FakeBesDevice.grantBluetoothPermissions();
    }

    @After
    public void tearDown() {
        for (HmDevice device : used) BTService.disconnect(device);
    }

    /**
     * The address goes into the BLE address for BLE and into the MAC for SPP. TOTA v2 is always
     * on. BLE gets the TOTA OTA service, characteristic and descriptor UUIDs, while SPP gets only
     * BES_SPP_CONNECT as its service UUID.
     */
    private BesServiceConfig config(String address, DeviceProtocol protocol, boolean tota) {
        HmDevice device = new HmDevice();
        if (protocol == DeviceProtocol.PROTOCOL_BLE) device.setBleAddress(address);
        else device.setDeviceMAC(address);
        device.setPreferredProtocol(protocol);
        used.add(device);
        BesServiceConfig config = new BesServiceConfig();
        config.setDevice(device);
        config.setDeviceProtocol(protocol);
        config.setTotaConnect(tota);
        config.setUseTotaV2(true);
        if (protocol == DeviceProtocol.PROTOCOL_BLE) {
            config.setServiceUUID(BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID);
            config.setCharacteristicsUUID(BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID);
            config.setDescriptorUUID(BesSdkConstants.BES_TOTA_DESCRIPTOR_OTA_UUID);
        } else {
            config.setServiceUUID(BesSdkConstants.BES_SPP_CONNECT);
        }
        return config;
    }

    /**
     * Attaches a fake SPP peer to a device with the given address and a fixed MINO name.
     */
    private FakeBesDevice spp(String address) throws IOException {
        return FakeBesDevice.attachSpp(FakeBesDevice.device(address, "BRIVIRA-MINO-SPP"));
    }

    @Test
    public void sppTotaServiceSendsCommandAndGetsTheAnswerButNotTheHandshake() throws IOException {
        FakeBesDevice peer = spp("00:11:22:33:44:01");
        // The peer answers each 0x6306 command with a single 0x6307 frame whose payload is {7,8}.
        peer.on(0x6306, payload -> Collections.singletonList(new CmdInfo((short) 0x6307, new byte[]{7, 8}).toBytes()));
        BesServiceConfig config = config("00:11:22:33:44:01", DeviceProtocol.PROTOCOL_SPP, true);
        ProbeService service = new ProbeService(config, events, context);

        waitFor(() -> events.has("tota:true"));
        assertTrue(events.has("state:666"));
        // Both events must be in place once TOTA succeeds: 666 was reported, and BTService sees
        // the config as connected.
        assertEquals(BesSdkConstants.BesConnectState.BES_CONNECT, BTService.getDeviceConnectState(context, config));
        // the handshake carries the TOTA version and its answer is not passed on
        assertArrayEquals(new byte[]{0x00, 0x63, 1, 0, 2}, peer.frames.get(0));

        assertTrue(service.sendData(new CmdInfo((short) 0x6306, new byte[]{1}).toBytes()));
        waitFor(() -> events.has("data:07,63,02,00,07,08,"));
        // There is exactly one data event, so the handshake reply produced none and only the
        // 0x6307 answer was passed on.
        assertEquals(1, events.list.stream().filter(e -> e.startsWith("data:")).count());

        // Closing the peer's end must give 444 and leave BTService reporting no connection.
        peer.close();
        waitFor(() -> events.has("state:444"));
        assertEquals(BesSdkConstants.BesConnectState.BES_NO_CONNECT, BTService.getDeviceConnectState(context, config));
    }

    @Test
    public void totaRefusedOrUnansweredGives771() throws IOException {
        FakeBesDevice peer = spp("00:11:22:33:44:02");
        // With totaStatus set to 1, the peer's handshake reply must end in 771, seen as
        // tota:false, and never in tota:true.
        peer.totaStatus = 1;
        ProbeService service = new ProbeService(config("00:11:22:33:44:02", DeviceProtocol.PROTOCOL_SPP, true), events, context);
        waitFor(() -> events.has("tota:false"));
        assertFalse(events.has("tota:true"));
        // data before a handshake is dropped
        peer.send(new CmdInfo((short) 0x6307, new byte[]{1}).toBytes());
        service.disconnected();

        // A separate listener keeps the BLE run's events apart from those of the SPP run above.
        Events silent = new Events();
        FakeBesDevice mute = FakeBesDevice.attachBle(FakeBesDevice.device("00:11:22:33:44:03", "BRIVIRA-MINO-BLE"),
                BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID, BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID, BesSdkConstants.BES_CCCD_UUID);
        // A null totaStatus leaves the handshake unanswered. tota:false appears only after the
        // main looper is advanced by TOTA_CONNECT_TIMEOUT_MS, so the timeout is scheduled on that
        // looper.
        mute.totaStatus = null;
        new ProbeService(config("00:11:22:33:44:03", DeviceProtocol.PROTOCOL_BLE, true), silent, context);
        waitFor(() -> silent.has("state:666"));
        assertFalse(silent.has("tota:false"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BesSdkConstants.TOTA_CONNECT_TIMEOUT_MS));
        assertTrue(silent.has("tota:false"));
        // This check is on the first listener, the SPP run, and confirms that the frame sent after
        // the refusal was dropped.
        assertFalse(events.list.stream().anyMatch(e -> e.startsWith("data:")));
    }

    @Test
    public void connectFailureGives444() throws IOException {
        BluetoothDevice device = FakeBesDevice.device("00:11:22:33:44:04", "BRIVIRA-MINO-SPP");
        // Robolectric's socket refuses to connect once closed
        device.createRfcommSocketToServiceRecord(BesSdkConstants.BES_SPP_CONNECT).close();
        ProbeService service = new ProbeService(config("00:11:22:33:44:04", DeviceProtocol.PROTOCOL_SPP, false), events, context);
        waitFor(() -> events.has("state:444"));
        // No 666 is ever reported, and sendData returns false when the connection failed.
        assertFalse(events.has("state:666"));
        assertFalse(service.sendData(new byte[]{1}));
    }

    @Test
    public void unansweredCommandTimesOutWith1028() throws IOException {
        FakeBesDevice peer = spp("00:11:22:33:44:05");
        // A payload of 1 gets the empty frame 06,63,00,00 (opcode 0x6306, length 0). A payload of
        // 2 gets no reply at all.
        peer.on(0x6306, payload -> payload[0] == 1 ? Collections.singletonList(new byte[]{6, 0x63, 0, 0}) : Collections.emptyList());
        ProbeService service = new ProbeService(config("00:11:22:33:44:05", DeviceProtocol.PROTOCOL_SPP, false), events, context);
        waitFor(() -> events.has("state:666"));

        // The answer arrives within the 5000 ms limit. Advancing the looper by 6000 ms then brings
        // no 1028, so the answer cancels the pending timeout.
        service.sendData(new CmdInfo((short) 0x6306, new byte[]{1}).toBytes(), 5000L);
        waitFor(() -> events.has("data:06,63,00,00,"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertFalse(events.has("error:1028"));

        // This command goes unanswered. Nothing happens at 4900 ms, and 1028 appears by 5100 ms,
        // so the timeout fires on the main looper close to the 5000 ms given.
        service.sendData(new CmdInfo((short) 0x6306, new byte[]{2}).toBytes(), 5000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(events.has("error:1028"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(events.has("error:1028"));
    }

    @Test
    public void totaFramesSplitOrJoinedInReadsArriveWhole() throws IOException {
        FakeBesDevice peer = spp("00:11:22:33:44:06");
        new ProbeService(config("00:11:22:33:44:06", DeviceProtocol.PROTOCOL_SPP, true), events, context);
        waitFor(() -> events.has("tota:true"));

        // The frame is 10 bytes: 21,63 for the opcode, 06,00 for the length and the payload 01 to
        // 06.
        byte[] frame = new CmdInfo((short) 0x6321, new byte[]{1, 2, 3, 4, 5, 6}).toBytes();
        // The first read carries only 3 bytes, not even a full header. The next read carries the
        // other 7 bytes followed by a whole empty 0x6322 frame.
        peer.send(java.util.Arrays.copyOf(frame, 3));
        FakeBesDevice.waitFor(() -> true);
        peer.send(ArrayUtil.byteMerger(java.util.Arrays.copyOfRange(frame, 3, frame.length), new byte[]{0x22, 0x63, 0, 0}));
        waitFor(() -> events.has("data:22,63,00,00,"));
        assertTrue(events.has("data:21,63,06,00,01,02,03,04,05,06,"));
        // The service must rebuild exactly two frames: it holds the split one until it is complete
        // and splits the joined one apart.
        assertEquals(2, events.list.stream().filter(e -> e.startsWith("data:")).count());
    }

    @Test
    public void bleServiceWritesInMtuChunksAndGetsNotifications() {
        FakeBesDevice peer = FakeBesDevice.attachBle(FakeBesDevice.device("00:11:22:33:44:07", "BRIVIRA-MINO-BLE"),
                BesSdkConstants.BES_WIFI_SERVICE_UUID, BesSdkConstants.BES_WIFI_CHARACTERISTIC_TX_UUID, BesSdkConstants.BES_WIFI_DESCRIPTOR_UUID);
        // The peer answers with the payload length as two little-endian bytes and no frame header:
        // 1200 is 0x04B0, so the reply is b0,04.
        peer.on(0x0101, payload -> Collections.singletonList(new byte[]{(byte) payload.length, (byte) (payload.length >> 8)}));
        BesServiceConfig config = config("00:11:22:33:44:07", DeviceProtocol.PROTOCOL_BLE, false);
        config.setServiceUUID(BesSdkConstants.BES_WIFI_SERVICE_UUID);
        config.setCharacteristicsUUID(BesSdkConstants.BES_WIFI_CHARACTERISTIC_TX_UUID);
        ProbeService service = new ProbeService(config, events, context);
        waitFor(() -> events.has("state:666"));

        byte[] big = new byte[1200];
        for (int i = 0; i < big.length; i++) big[i] = (byte) i;
        // The frame is 1204 bytes, a 4-byte header plus 1200 payload bytes. The peer must receive
        // exactly these bytes, concatenated, and count them as one frame.
        assertTrue(service.sendData(new CmdInfo((short) 0x0101, big).toBytes()));
        waitFor(() -> events.has("data:b0,04,"));
        assertArrayEquals(new CmdInfo((short) 0x0101, big).toBytes(), peer.written.toByteArray());
        assertEquals(1, peer.frames.size());
    }

    @Test
    public void bleDeviceWithoutTheConfiguredCharacteristicGives444() {
        // The peer is attached with a null last argument, and the BLE connect must end in 444
        // without ever reporting 666.
        FakeBesDevice.attachBle(FakeBesDevice.device("00:11:22:33:44:08", "BRIVIRA-MINO-BLE"),
                BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID, BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID, null);
        new ProbeService(config("00:11:22:33:44:08", DeviceProtocol.PROTOCOL_BLE, false), events, context);
        waitFor(() -> events.has("state:444"));
        assertFalse(events.has("state:666"));
    }
}
