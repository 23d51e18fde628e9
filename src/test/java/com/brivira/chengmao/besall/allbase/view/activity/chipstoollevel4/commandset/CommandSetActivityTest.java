/*
 * Drives the command-set screen under Robolectric against a fake earbud from FakeBesDevice. Each
 * test builds and resumes the activity in setUp, picks a device by feeding a scan result back into
 * the screen, and then connects. The fake answers frames on the command-set opcode through earbud,
 * and sent checks which frames the screen wrote to it. Assertions then wait on view text, toasts
 * and log files that those replies drive. tearDown destroys the activity before dropping a picked
 * device's link through the static BTService.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.commandset;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.FakeBesDevice;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.connect.BTService;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.bluetooth.service.commandset.CommandSetConstants;

import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The command-set screen against a fake earbud: pick, connect with TOTA, the panel's commands go
 * out as frames and the replies fill the panel; and the failures of the connect screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandSetActivityTest {

    /**
     * Masking to 0xFFFF keeps only the low 16 bits, so a negative short constant cannot
     * sign-extend into the int key that peer.on, reply and sent all use.
     */
    private static final int OP = CommandSetConstants.OP_COMMAND_SET & 0xFFFF;

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<CommandSetActivity> controller;
    private CommandSetActivity activity;
    /**
     * Set only by pick; tearDown disconnects it when it is non-null.
     */
    private HmDevice picked;
    /**
     * Attached in connectToEarbud or the refused-TOTA test and null otherwise, so sent may only
     * run after one of those.
     */
    private FakeBesDevice peer;

    @Before
    public void setUp() {
        // Permissions are granted before the activity is built, because setup() runs the activity
        // through create, start and resume at once; RECORD_AUDIO is needed by the mic check.
        FakeBesDevice.grantBluetoothPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        controller = Robolectric.buildActivity(CommandSetActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is torn down first and the link dropped after, so the screen's own pause
        // and destroy code still sees a connected device.
        controller.pause().stop().destroy();
        if (picked != null) BTService.disconnect(picked);
    }

    /**
     * Builds one command-set frame whose payload is cmd followed by data; for example,
     * reply((byte) 4, 1, 80) wraps the payload {4, 1, 80} in CmdInfo with OP. It returns a
     * one-element list because FakeBesDevice handlers return the frames to send back.
     */
    private static List<byte[]> reply(byte cmd, byte... data) {
        byte[] payload = new byte[data.length + 1];
        payload[0] = cmd;
        System.arraycopy(data, 0, payload, 1, data.length);
        return Collections.singletonList(new CmdInfo((short) OP, payload).toBytes());
    }

    /** An earbud model IH5 with fixed answers. */
    private static List<byte[]> earbud(byte[] p) {
        // Switches on the first payload byte; any other command gets an empty list, meaning no
        // answer. Commands 4 and 1 echo request bytes, so their requests must carry at least one
        // and three argument bytes, or indexing p throws. Command 4 answers 80 when p[1] is 1 and
        // 75 otherwise, which is why the left-battery request {4, 1} later shows 80%.
        switch (p[0]) {
            case 5: return reply(p[0], "V1.2.3".getBytes(StandardCharsets.UTF_8));
            case 17: return reply(p[0], "IH5".getBytes(StandardCharsets.UTF_8));
            // The button-state labels checked in the first test, such as "play/pause" and
            // "Volume+", come from this 16-byte reply.
            case 16: return reply(p[0], new byte[]{1, 1, 2, 2, 3, 5, 4, 6, 5, 7, 6, 8, 7, 9, 8, 10});
            case 4: return reply(p[0], p[1], (byte) (p[1] == 1 ? 80 : 75));
            case 7: return reply(p[0], (byte) 0, (byte) 1, (byte) 1, (byte) 1, (byte) 0);
            case 18: return reply(p[0], (byte) 2);
            case 19: return reply(p[0], (byte) 1, (byte) 3);
            case 1: return reply(p[0], p[1], p[2], p[3], (byte) 1);
            default: return Collections.emptyList();
        }
    }

    /** Picks the device through the scan screen's result (992 SPP, 993 BLE). */
    private void pick(int viewId, int scan, String address, DeviceProtocol protocol) {
        // Clicking the pick button must start ScanActivity for a result with the given BES_SCAN
        // mode. An HmDevice is then handed back as BES_SCAN_RESULT, carrying a BLE address for BLE
        // and a MAC address for any other protocol. The last assert shows that the screen copies
        // the address into device_address.
        activity.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(scan, next.intent.getIntExtra("BES_SCAN", 0));
        picked = new HmDevice();
        if (protocol == DeviceProtocol.PROTOCOL_BLE) picked.setBleAddress(address);
        else picked.setDeviceMAC(address);
        picked.setPreferredProtocol(protocol);
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("BES_SCAN_RESULT", picked));
        assertEquals(address, ((TextView) activity.findViewById(R.id.device_address)).getText().toString());
    }

    private void connectToEarbud(String address) {
        // The fake exposes the TOTA service, characteristic and CCCD over BLE. The handler is
        // registered before the connect click, so the screen's opening queries are answered as
        // soon as they arrive.
        peer = FakeBesDevice.attachBle(FakeBesDevice.device(address, "BRIVIRA-MINO-BUDS"), BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID,
                BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID, BesSdkConstants.BES_CCCD_UUID);
        peer.on(OP, CommandSetActivityTest::earbud);
        pick(R.id.pick_device_ble, 993, address, DeviceProtocol.PROTOCOL_BLE);
        activity.findViewById(R.id.connect_device).performClick();
        // R.id.play appearing shows that the panel layout replaced the connect screen. The version
        // text shows that the reply to command 5 ("V1.2.3") was parsed.
        waitFor(() -> activity.findViewById(R.id.play) != null);
        waitFor(() -> text(R.id.command_set_current_version).equals("V1.2.3"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Rebuilds the exact frame the screen would write for this payload and looks for it among the
     * fake's recorded frames; ints are each truncated to a byte, so callers need no casts. For
     * example, sent(4, 1) matches CmdInfo(OP, {4, 1}). The list is read inside synchronized(peer),
     * so no writer that locks the same object can change it mid-scan.
     */
    private boolean sent(int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) bytes[i] = (byte) payload[i];
        byte[] frame = new CmdInfo((short) OP, bytes).toBytes();
        synchronized (peer) {
            return peer.frames.stream().anyMatch(f -> Arrays.equals(f, frame));
        }
    }

    @Test
    public void panelSendsItsCommandsAndShowsTheReplies() throws IOException {
        connectToEarbud("00:11:22:33:66:01");
        // the replies to the opening queries
        waitFor(() -> text(R.id.command_set_current_product_model).equals("PRODUCT MODEL:IH5"));
        waitFor(() -> text(R.id.button_state_8).equals("play/pause"));
        assertEquals("Volume+", text(R.id.button_state_3));
        waitFor(() -> ((RadioButton) activity.findViewById(R.id.regulate_anc_ambient)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_anc_state).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_bes_spatial_state).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_dolby_state).getVisibility());
        assertTrue(((RadioButton) activity.findViewById(R.id.eq_basetype_rock)).isChecked());
        assertEquals("Be in the ear", text(R.id.text_in_ear_detection_left));
        assertEquals("Not in the ear", text(R.id.text_in_ear_detection_right));
        // The opening queries the screen sends on connect.
        assertTrue(sent(21, 1) && sent(22, 1) && sent(18, 1) && sent(8));
        // a state read from the device is not sent back to it
        assertFalse(sent(18, 2, 2));

        activity.findViewById(R.id.play).performClick();
        activity.findViewById(R.id.factory_reset_cmd_set).performClick();
        activity.findViewById(R.id.button_get_left_battery).performClick();
        // Request {4, 1} gets 80 back from earbud, which the screen shows as 80%.
        waitFor(() -> text(R.id.text_left_battery).equals("80%"));
        activity.findViewById(R.id.earbuds_click_func_volume_add).performClick();
        activity.findViewById(R.id.earbuds_double_click_right).performClick();
        // Waiting on each toast before the next click keeps one setting's confirmation from being
        // replaced by the next before it is checked.
        waitFor(() -> "set right ear double click volume ++:SUCCESS".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.earbuds_long_press_left).performClick();
        waitFor(() -> "set left ear long press volume ++:SUCCESS".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.earbuds_triple_click_left).performClick();
        waitFor(() -> "set left ear triple click volume ++:SUCCESS".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.eq_basetype_jazz).performClick();
        activity.findViewById(R.id.eq_test).performClick();
        activity.findViewById(R.id.regulate_anc_default).performClick();
        activity.findViewById(R.id.mimi_switch_preset_45).performClick();
        ((SwitchButton) activity.findViewById(R.id.switchButton_in_ear_detection_right)).toggle(false);
        // Only the frame of the last action, {7, 2, 0}, is awaited before the earlier frames are
        // checked all at once. This relies on the screen writing frames in click order.
        waitFor(() -> sent(7, 2, 0));
        assertTrue(sent(3, 1) && sent(2) && sent(4, 1) && sent(1, 2, 2, 5) && sent(19, 3, 4) && sent(18, 2, 3) && sent(22, 3, 2));

        // a fit-test result the earbud sends by itself
        peer.send(reply((byte) 6, "fit good".getBytes(StandardCharsets.UTF_8)).get(0));
        waitFor(() -> text(R.id.fit_text).equals("fit good"));

        // the raw reply is shown and logged
        String raw = ArrayUtil.toHex(reply((byte) 6, "fit good".getBytes(StandardCharsets.UTF_8)).get(0));
        // Only the first file in the CommandSet directory is read, so this check expects the
        // session's log there.
        File[] logs = context.getExternalFilesDir("CommandSet").listFiles();
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains(raw));
        assertEquals(raw, text(R.id.command_set_receive_data));

        // Clicking the title opens the log panel, and done hides it again.
        activity.findViewById(R.id.tv_title).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginfo).getVisibility());
        activity.findViewById(R.id.done).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.loginfo).getVisibility());

        activity.findViewById(R.id.get_spp_state).performClick();
        assertEquals("Connect", text(R.id.spp_state_text));
        // After disconnect, both the Bluetooth and SPP state queries must report disconnect.
        activity.findViewById(R.id.disconnect).performClick();
        activity.findViewById(R.id.get_bt_state).performClick();
        assertEquals("disconnect", text(R.id.bt_state_text));
        activity.findViewById(R.id.get_spp_state).performClick();
        assertEquals("disconnect", text(R.id.spp_state_text));
    }

    @Test
    public void micAndSpeakerChecks() {
        connectToEarbud("00:11:22:33:66:02");
        // Every recorded sample is 6000, a steady level that the screen is expected to report as a
        // normal mic.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (short) 6000);
                return size;
            }
        });
        activity.findViewById(R.id.check_mic_state).performClick();
        waitFor(() -> text(R.id.mic_state_text).equals("mic state normal"));
        assertTrue(activity.findViewById(R.id.check_left_speaker).isEnabled());

        // The tone file is registered with the shadow player as 500 ms long with no prepare delay.
        // The path must match the file the screen plays, so idling 600 ms lets playback end and
        // restores both buttons.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(context.getCacheDir(), "commandset_tone.wav").getPath()),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        activity.findViewById(R.id.check_left_speaker).performClick();
        assertEquals("Playing...", text(R.id.check_left_speaker));
        assertFalse(activity.findViewById(R.id.check_mic_state).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Check Left Speaker", text(R.id.check_left_speaker));
        assertTrue(activity.findViewById(R.id.check_mic_state).isEnabled());
    }

    @Test
    public void anUnnamedDeviceShowsItsAddress() {
        // The picked HmDevice has no name set, so device_name falls back to the address.
        pick(R.id.pick_device_ble, 993, "00:11:22:33:66:04", DeviceProtocol.PROTOCOL_BLE);
        assertEquals("00:11:22:33:66:04", text(R.id.device_name));
    }

    @Test
    public void connectWithoutDeviceFails() {
        // With no device picked, connect must toast the failure, close its progress dialog and
        // keep the connect screen.
        activity.findViewById(R.id.connect_device).performClick();
        waitFor(() -> context.getString(R.string.connect_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(activity.findViewById(R.id.play));
    }

    @Test
    public void totaRefusedStaysOnTheConnectScreen() throws IOException {
        peer = FakeBesDevice.attachSpp(FakeBesDevice.device("00:11:22:33:66:03", "BRIVIRA-MINO-BUDS"));
        // TOTA status 1 is the refusal case. The dialog is showing while connecting, and after the
        // failure only the TOTA connect opcode has reached the fake, so no command-set frame was
        // sent.
        peer.totaStatus = 1;
        pick(R.id.pick_device, 992, "00:11:22:33:66:03", DeviceProtocol.PROTOCOL_SPP);
        activity.findViewById(R.id.connect_device).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> context.getString(R.string.connect_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(activity.findViewById(R.id.play));
        assertEquals(Collections.singletonList(BesSdkConstants.OP_TOTA_CONNECT & 0xFFFF), new ArrayList<>(peer.opCodes()));
    }
}
