package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.FakeBesDevice;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.bes.bessdk.connect.BTService;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test steps shared by the tool screens: open a screen with a fake device, pick it as the scan
 * screen hands it back and press Connect; read a view's text; close everything afterwards.
 * Robolectric hands every device the same RFCOMM socket, so a test has at most one SPP device;
 * more devices are BLE ones.
 */
public class ToolScreens {
    private static final List<ActivityController<?>> controllers = new ArrayList<>();
    private static final List<HmDevice> devices = new ArrayList<>();
    public static FakeBesDevice peer;

    public static <T extends Activity> T open(Class<T> screen, String address) throws IOException {
        return open(screen, address, false);
    }

    public static <T extends Activity> T open(Class<T> screen, String address, boolean ble) throws IOException {
        FakeBesDevice.grantBluetoothPermissions();
        BluetoothDevice remote = FakeBesDevice.device(address, "BRIVIRA-MINO-TEST");
        peer = ble ? FakeBesDevice.attachBle(remote, BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID,
                BesSdkConstants.BES_TOTA_CHARACTERISTI_OTA_UUID, BesSdkConstants.BES_TOTA_DESCRIPTOR_OTA_UUID)
                : FakeBesDevice.attachSpp(remote);
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        controllers.add(controller);
        T activity = controller.get();
        activity.findViewById(ble ? R.id.pick_device_ble : R.id.pick_device).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        HmDevice device = new HmDevice();
        if (ble) device.setBleAddress(address);
        else device.setDeviceMAC(address);
        device.setDeviceName("BRIVIRA-MINO-TEST");
        device.setPreferredProtocol(ble ? DeviceProtocol.PROTOCOL_BLE : DeviceProtocol.PROTOCOL_SPP);
        devices.add(device);
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("BES_SCAN_RESULT", device));
        activity.findViewById(R.id.connect_device).performClick();
        return activity;
    }

    /** The frames with opCode the app has sent so far (the peer adds to its list on its own thread). */
    public static List<byte[]> frames(int opCode) {
        List<byte[]> frames = new ArrayList<>();
        synchronized (peer) {
            for (byte[] frame : peer.frames) {
                if (CmdInfo.getOpCode(frame) == opCode) frames.add(frame);
            }
        }
        return frames;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits until the log panel shows text. */
    public static void waitForLog(Activity activity, String text) {
        try {
            FakeBesDevice.waitFor(() -> text(activity, R.id.logV).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("log has no " + text + ": " + text(activity, R.id.logV));
        }
    }

    public static void closeAll() {
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
        controllers.clear();
        for (HmDevice device : devices) BTService.disconnect(device);
        devices.clear();
    }
}
