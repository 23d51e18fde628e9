/*
 * Runs the OTA service against a fake BLE peer. The service is built for a BLE device without
 * TOTA, and a 1000-byte image is written to a file and set as the config; transfers are then
 * started and stopped. Service listener codes, OTA statuses and progress values all go into one
 * events list in arrival order, so the tests can assert how they interleave. The peer records the
 * opcodes of the frames it receives and collects the data-frame payloads into its copy of the
 * image.
 */
package com.brivira.chengmao.bes.bessdk.service;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivira.chengmao.bes.FakeBesDevice;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.connect.BTService;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceListener;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.ota.OTADfuInfo;
import com.brivira.chengmao.bes.sdk.ota.OTATask;
import com.brivira.chengmao.bes.sdk.ota.RemoteOTAConfig;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.bes.sdk.utils.OTAStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * OTA as TestActivity drives it: BLE, no TOTA, the picked device, then setOtaConfig,
 * startDataTransfer and stopDataTransfer on the service used as OTATask.
 */
@RunWith(RobolectricTestRunner.class)
public class BesOtaServiceTest {

    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    private final HmDevice device = new HmDevice();
    private FakeBesDevice peer;
    private OTATask otaTask;
    private byte[] image;

    private final BesServiceListener serviceListener = new BesServiceListener() {
        public void onTotaConnectState(boolean state, HmDevice d) {
        }

        public void onErrorMessage(int code, HmDevice d) {
            events.add("error:" + code);
        }

        public void onStateChangedMessage(int code, String msg, HmDevice d) {
            events.add("state:" + code);
        }

        public void onSuccessMessage(int code, HmDevice d) {
        }
    };

    private final OTATask.StatusListener statusListener = new OTATask.StatusListener() {
        public void onOTAStatusChanged(OTAStatus status, HmDevice d) {
            events.add(status);
        }

        public void onOTAProgressChanged(int progress, HmDevice d) {
            events.add(progress);
        }
    };

    @Before
    public void setUp() throws IOException {
        FakeBesDevice.grantBluetoothPermissions();
        // The peer must be attached before the service is built, since the fake only answers GATT
        // connections opened after attachBle.
        peer = FakeBesDevice.attachBle(FakeBesDevice.device("00:11:22:33:55:01", "BRIVIRA-MINO-OTA"),
                BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID, BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID, BesSdkConstants.BES_CCCD_UUID);
        device.setBleAddress("00:11:22:33:55:01");
        device.setPreferredProtocol(DeviceProtocol.PROTOCOL_BLE);
        BesServiceConfig config = new BesServiceConfig();
        config.setDeviceProtocol(DeviceProtocol.PROTOCOL_BLE);
        config.setDevice(device);
        config.setTotaConnect(false);
        otaTask = new BesOtaService(config, serviceListener, RuntimeEnvironment.getApplication());
        // Nothing is sent until the listener has reported state code 666 after construction.
        waitFor(() -> events.contains("state:666"));

        image = new byte[1000];
        // A varied pattern, so a dropped or misplaced chunk breaks the comparison; for example,
        // byte 37 is (byte) 259, which is 3.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("OTA"), "mino.bin");
        Files.write(file.toPath(), image);
        RemoteOTAConfig remoteOTAConfig = new RemoteOTAConfig();
        remoteOTAConfig.setLocalPath(file.getPath());
        otaTask.setOtaConfig(remoteOTAConfig);
    }

    @After
    public void tearDown() {
        BTService.disconnect(device);
    }

    @Test
    public void imageReachesTheDeviceFrameByFrameWithProgress() {
        otaTask.startDataTransfer(new OTADfuInfo("001", 1), statusListener);
        waitFor(() -> events.contains(OTAStatus.STATUS_SUCCEED));

        // The peer drops the first four bytes of each data payload, so equality means the rest of
        // each payload carries the image whole and in order.
        assertArrayEquals(image, peer.otaImage.toByteArray());
        // One 0x8100 frame, four 0x8101 data frames and one 0x8102 frame. The progress values 25,
        // 51, 76 and 100 match 256, 512, 768 and 1000 of the 1000 bytes, truncated to whole
        // percent.
        assertEquals(Arrays.asList(0x8100, 0x8101, 0x8101, 0x8101, 0x8101, 0x8102), peer.opCodes());
        assertEquals(Arrays.asList("state:666", OTAStatus.STATUS_STARTED, OTAStatus.STATUS_UPDATING, 25, 51, 76, 100,
                OTAStatus.STATUS_SUCCEED), events);
    }

    @Test
    public void refusedFrameStopOrSilentDeviceEndTheTransfer() {
        // The peer now answers with a nonzero status, so the start frame is refused and no data
        // frame lands in the image.
        peer.otaStatus = 3;
        otaTask.startDataTransfer(new OTADfuInfo("001", 1), statusListener);
        waitFor(() -> events.contains(OTAStatus.STATUS_FAILED));
        assertTrue(peer.otaImage.size() == 0);

        events.clear();
        peer.otaStatus = 0;
        // The handler takes precedence over the peer's built-in data answer, so data frames go
        // unanswered and are not added to the image.
        peer.on(0x8101, payload -> Collections.emptyList());
        otaTask.startDataTransfer(new OTADfuInfo("001", 1), statusListener);
        waitFor(() -> events.contains(OTAStatus.STATUS_STARTED));
        otaTask.stopDataTransfer();
        // Waits until the stop has put a 0x8103 frame on the wire; only then is the last event
        // checked for CANCELED.
        waitFor(() -> peer.opCodes().contains(0x8103));
        assertEquals(OTAStatus.STATUS_CANCELED, events.get(events.size() - 1));

        events.clear();
        otaTask.startDataTransfer(new OTADfuInfo("001", 1), statusListener);
        waitFor(() -> events.contains(OTAStatus.STATUS_STARTED));
        // The data handler is still installed, so the frame stays unanswered. Advancing the main
        // looper by the answer timeout makes the service give up with error 1028 and FAILED.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(BesOtaService.ANSWER_TIMEOUT_MS));
        assertEquals(Arrays.asList(OTAStatus.STATUS_STARTED, "error:1028", OTAStatus.STATUS_FAILED), events);
    }
}
