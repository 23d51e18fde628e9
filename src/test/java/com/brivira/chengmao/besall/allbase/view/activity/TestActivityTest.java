/*
 * Drives TestActivity through a whole OTA session and through its refusals. The full session picks
 * a device by answering the scan screen's request directly, connects to a fake BLE peer, runs one
 * transfer to the end, then starts a second one and cancels it. Progress is read from the Android
 * log captured by ShadowLog, not from views, so every wait is on a log message or on the opcodes
 * the peer has seen. The second test checks that the three OTA buttons only show a toast while no
 * device is picked.
 */
package com.brivira.chengmao.besall.allbase.view.activity;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static com.brivira.chengmao.besall.allbase.view.Screens.launch;
import static com.brivira.chengmao.besall.allbase.view.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.FakeBesDevice;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.connect.BTService;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.ota.RemoteOTAConfig;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Matches a substring against every log entry captured so far in the test. A message seen once
     * keeps this true, so a later wait needs text that only appears after the event it waits for.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void picksADeviceThenStartsAndStopsTheOtaTransfer() throws Exception {
        TestActivity screen = launch(TestActivity.class);
        // Before anything is pressed, test_btn's background must be a plain colour equal to
        // color_aa1247c2.
        assertEquals(screen.getColor(R.color.color_aa1247c2), ((ColorDrawable) screen.findViewById(R.id.test_btn).getBackground()).getColor());

        tap(screen, R.id.test_btn);
        // Tapping test_btn must start ScanActivity for a result with request code 736 and a
        // BES_SCAN extra of 993; the test checks these values and gives them no meaning.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(736, scan.requestCode);
        assertEquals(993, scan.intent.getIntExtra("BES_SCAN", 0));

        // Permissions and the BLE peer are in place before the pick is delivered, because the
        // screen connects on its own once the result arrives.
        FakeBesDevice.grantBluetoothPermissions();
        FakeBesDevice peer = FakeBesDevice.attachBle(FakeBesDevice.device("00:11:22:33:66:01", "BES-OTA"),
                BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID, BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID, BesSdkConstants.BES_CCCD_UUID);
        HmDevice device = new HmDevice();
        device.setBleAddress("00:11:22:33:66:01");
        device.setPreferredProtocol(DeviceProtocol.PROTOCOL_BLE);
        // Handing the result back directly takes the place of any interaction with ScanActivity.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("BES_SCAN_RESULT", device));
        waitFor(() -> logged("BES_CONNECT_SUCCESS"));

        tap(screen, R.id.test_two);
        // the screen's file is on the phone's shared storage; the test hands the task one of its own
        File image = new File(screen.getExternalFilesDir("OTA"), "mino.bin");
        // The image is 600 zero bytes, and that size is what the assertion after the first
        // transfer compares against what the peer received.
        Files.write(image.toPath(), new byte[600]);
        RemoteOTAConfig config = new RemoteOTAConfig();
        config.setLocalPath(image.getPath());
        // The config is replaced after test_two and before test_three, so the transfer that
        // test_three starts reads this file.
        screen.otaTask.setOtaConfig(config);
        tap(screen, R.id.test_three);
        waitFor(() -> logged("onOTAProgressChanged: -----------100"));
        assertEquals(600, peer.otaImage.size());

        // From here on the peer sends nothing back to 0x8101, so the second start is still under
        // way when test_four is tapped.
        peer.on(0x8101, payload -> Collections.emptyList());
        tap(screen, R.id.test_three);
        // contains(0x8101) would already be true from the first run; comparing last indexes waits
        // until a 0x8101 has been sent after the newest 0x8100.
        waitFor(() -> peer.opCodes().lastIndexOf(0x8101) > peer.opCodes().lastIndexOf(0x8100));
        tap(screen, R.id.test_four);
        // The cancel must reach the device as an 0x8103 frame before the log is checked for
        // STATUS_CANCELED.
        waitFor(() -> peer.opCodes().contains(0x8103));
        assertTrue(logged("STATUS_CANCELED"));
        BTService.disconnect(device);
    }

    @Test
    public void otaButtonsBeforeAPickAskForADevice() {
        TestActivity screen = launch(TestActivity.class);
        // Each of the three OTA buttons must show the same pleaseSelectDevice toast when no device
        // has been picked.
        for (int id : new int[]{R.id.test_two, R.id.test_three, R.id.test_four}) {
            tap(screen, id);
            assertEquals(screen.getString(R.string.pleaseSelectDevice), ShadowToast.getTextOfLatestToast());
        }
    }
}
