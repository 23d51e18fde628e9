/*
 * Covers two parts of the throughput feature. The first test connects a ThrougputService over SPP
 * with TOTA to a fake peer, starts a run with 0 and checks the 0x8009 frame it sends. It then
 * answers with a 0x800A package and checks that the service reports GET_THROUGH_PUT_PACKAGE
 * without sending 0x800B back. The second test feeds the shared SppMessageHelper chunks of bytes
 * and checks when whole frames come out.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.throughput;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brivira.chengmao.bes.FakeBesDevice;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.connect.BTService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ThrougputServiceTest {

    @Test
    public void withNothingStoredTheConfigAndThePackagesAgree() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeBesDevice.grantBluetoothPermissions();
        FakeBesDevice peer = FakeBesDevice.attachSpp(FakeBesDevice.device("00:11:22:33:58:01", "BRIVIRA-MINO-TEST"));
        HmDevice device = new HmDevice();
        device.setDeviceMAC("00:11:22:33:58:01");
        BesServiceConfig config = new BesServiceConfig();
        config.setDevice(device);
        config.setDeviceProtocol(DeviceProtocol.PROTOCOL_SPP);
        config.setServiceUUID(BesSdkConstants.BES_SPP_CONNECT);
        config.setTotaConnect(true);
        List<Integer> states = new CopyOnWriteArrayList<>();
        ThrougputService service = new ThrougputService(config, new BesServiceListener() {
            // TOTA success is written into the list as 1 and failure as 0, alongside the state
            // codes. Waiting for 1 therefore means the handshake succeeded.
            public void onTotaConnectState(boolean state, HmDevice d) { states.add(state ? 1 : 0); }
            public void onErrorMessage(int code, HmDevice d) { }
            public void onStateChangedMessage(int code, String msg, HmDevice d) { states.add(code); }
            public void onSuccessMessage(int code, HmDevice d) { }
        }, context);
        waitFor(() -> states.contains(1));

        service.throughupStart(0);
        waitFor(() -> peer.opCodes().contains(0x8009));
        // The header is a two-byte opcode and a two-byte length, so frame[4] is payload byte 0 and
        // frame[10] is payload byte 6.
        byte[] frame = peer.frames.get(peer.frames.size() - 1);
        // pattern 0 (random data, as the packages are built), no response expected
        assertEquals(0, frame[4]);
        assertEquals(0, frame[10]);

        // The 0x800A package carries 40 zero bytes of payload.
        peer.send(new CmdInfo((short) 0x800A, new byte[40]).toBytes());
        waitFor(() -> states.contains(ThroughputConstants.GET_THROUGH_PUT_PACKAGE));
        assertFalse(peer.opCodes().contains(0x800B));
        // There is no tearDown in this class, so the connection is closed here.
        BTService.disconnect(device);
    }

    @Test
    public void sppFramesStartingWithZeroWaitForTheirEndAndAnUnknownTypeIsDropped() throws Exception {
        SppMessageHelper helper = SppMessageHelper.getInstant();
        // The helper is a shared instance that keeps buffered bytes between calls, so its buffer
        // is cleared first.
        helper.clearSppData();
        byte[] frame = {0, 0, 7, 1, 2, 3, 4, 5, 6, 7, 8};
        // Ten of the eleven bytes return null. The eleventh byte completes the frame, which then
        // comes back whole as a single array.
        assertNull(helper.checkDataEnoughAndRetArray(java.util.Arrays.copyOf(frame, 10)));
        assertArrayEquals(new byte[][]{frame}, helper.checkDataEnoughAndRetArray(new byte[]{8}));
        // The unknown-type input runs on a daemon thread joined with a 5 s limit. The call must
        // return rather than block, and if it did block, the daemon thread would not keep the JVM
        // alive.
        Thread unknown = new Thread(() -> helper.checkDataEnoughAndRetArray(new byte[]{0, 0, 5, 0, 0, 0, 0, 0, 0, 0}));
        unknown.setDaemon(true);
        unknown.start();
        unknown.join(5000);
        assertFalse(unknown.isAlive());
        // A 4-byte frame starting 0x0b comes back whole right away, which shows the dropped bytes
        // left nothing behind in the buffer.
        assertArrayEquals(new byte[][]{{0x0b, 0, 0, 1}}, helper.checkDataEnoughAndRetArray(new byte[]{0x0b, 0, 0, 1}));
    }
}
