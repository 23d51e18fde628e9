/*
 * Drives ScanActivity through Robolectric: each test launches it with a BES_SCAN type (993 for
 * BLE, 992 for classic discovery, 994 for USB, as the tests use them) and a multi-select flag.
 * Devices are fed in through the shadow LE scanner's callback, ACTION_FOUND broadcasts or the
 * shadow UsbManager. The tests then read the devices ListView rows and the result intent under
 * BES_SCAN_RESULT. They also cover scan retries after a failure, the pull-to-refresh restart, and
 * a scan that waits for permissions to be granted.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.scan;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.FakeBesDevice;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.connect.BesConnectListener;
import com.brivira.chengmao.bes.bessdk.connect.BleConnector;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The device picker: BLE, classic and USB scans, the name filter, connected devices first with
 * their disconnect button, and the result handed back under BES_SCAN_RESULT.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, and the trailing wait lets any
     * work it posted finish before the test looks at it.
     */
    private ActivityController<ScanActivity> launch(int scanType, boolean multiple) {
        Intent intent = new Intent(app, ScanActivity.class).putExtra("BES_SCAN", scanType)
                .putExtra("BES_SCAN_IS_MULTIPLE_DEVICES", multiple);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        waitFor(() -> true);
        return controller;
    }

    /**
     * populateItems lays out the adapter's rows as children, so getChildAt can reach them by row
     * number.
     */
    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.devices);
        shadowOf(list).populateItems();
        return list;
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void bleScanListsMinoDevicesConnectedFirstAndReturnsThePick() {
        FakeBesDevice.grantBluetoothPermissions();
        BluetoothAdapter adapter = FakeBesDevice.adapter();
        // Only the first device gets a fake BLE peer, and it is connected through BleConnector
        // before the scan. The scan should then show it as already connected.
        BluetoothDevice connected = FakeBesDevice.device("00:11:22:33:66:01", "BRIVIRA-MINO-A");
        BluetoothDevice found = FakeBesDevice.device("00:11:22:33:66:02", "BRIVIRA-MINO-B");
        BluetoothDevice other = FakeBesDevice.device("00:11:22:33:66:03", "OtherPhone");
        FakeBesDevice.attachBle(connected, BesSdkConstants.BES_WIFI_SERVICE_UUID, BesSdkConstants.BES_WIFI_CHARACTERISTIC_TX_UUID, BesSdkConstants.BES_CCCD_UUID);
        HmDevice hmConnected = new HmDevice();
        hmConnected.setBleAddress(connected.getAddress());
        hmConnected.setPreferredProtocol(DeviceProtocol.PROTOCOL_BLE);
        BesServiceConfig config = new BesServiceConfig();
        config.setDevice(hmConnected);
        config.setDeviceProtocol(DeviceProtocol.PROTOCOL_BLE);
        config.setServiceUUID(BesSdkConstants.BES_WIFI_SERVICE_UUID);
        config.setCharacteristicsUUID(BesSdkConstants.BES_WIFI_CHARACTERISTIC_TX_UUID);
        BleConnector connector = BleConnector.getsConnector(app, null, null);
        connector.connect(config, new BesConnectListener() {
            public void onStatusChanged(HmDevice device, int status, DeviceProtocol protocol) {
            }

            public void onDataReceived(BaseMessage message) {
            }
        });
        // The picker is launched only after the connector reports the device as connected, so it
        // is listed as connected from the start.
        waitFor(() -> connector.getCurConnectDevices().size() == 1);

        ActivityController<ScanActivity> controller = launch(993, false);
        ScanActivity activity = controller.get();
        assertEquals(app.getString(R.string.activity_bluetooth_scan), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The activity registered its scan with the shadow scanner. The test takes that callback
        // and delivers results straight to it.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // The connected device is reported last, and OtherPhone has the strongest signal. Neither
        // decides the order or what is shown.
        callback.onScanResult(allMatches(), new ScanResult(found, null, -65, 0));
        callback.onScanResult(allMatches(), new ScanResult(other, null, -40, 0));
        callback.onScanResult(allMatches(), new ScanResult(connected, null, -50, 0));
        waitFor(() -> true);

        ListView list = list(activity);
        // OtherPhone is filtered out by its name. The connected device comes first in green even
        // though it arrived last. The found device shows its RSSI and has no disconnect button.
        assertEquals(2, list.getCount());
        assertEquals("BRIVIRA-MINO-A", name(list, 0));
        assertEquals(activity.getColor(R.color.green), ((TextView) list.getChildAt(0).findViewById(R.id.name)).getCurrentTextColor());
        assertEquals("BRIVIRA-MINO-B", name(list, 1));
        assertEquals("-65", ((TextView) list.getChildAt(1).findViewById(R.id.rssi_value)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.disconnect_btn).getVisibility());

        // The disconnect button on the connected row closes that connection in BleConnector
        // itself.
        list.getChildAt(0).findViewById(R.id.disconnect_btn).performClick();
        assertTrue(connector.getCurConnectDevices().isEmpty());

        // In single mode, tapping a row returns RESULT_OK with one HmDevice that carries the BLE
        // address and the BLE protocol, and it finishes the picker.
        shadowOf(list).performItemClick(1);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        HmDevice picked = (HmDevice) shadow.getResultIntent().getSerializableExtra("BES_SCAN_RESULT");
        assertEquals(found.getAddress(), picked.getBleAddress());
        assertEquals(DeviceProtocol.PROTOCOL_BLE, picked.getPreferredProtocol());
        assertTrue(activity.isFinishing());
        // Once the activity is destroyed, no scan callback is left registered with the scanner.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /**
     * All results are delivered as CALLBACK_TYPE_ALL_MATCHES.
     */
    private static int allMatches() {
        return android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }

    @Test
    public void classicScanInMultiSelectReturnsTheSelectedDevices() {
        FakeBesDevice.grantBluetoothPermissions();
        BluetoothAdapter adapter = FakeBesDevice.adapter();
        ScanActivity activity = launch(992, true).get();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true); // the user pulls: the scan starts again and the spinner stops
        activity.onRefresh();
        assertFalse(swipe.isRefreshing());
        // The refresh restarted classic discovery on the adapter.
        assertTrue(adapter.isDiscovering());
        for (int i = 1; i <= 2; i++) {
            BluetoothDevice device = FakeBesDevice.device("00:11:22:33:77:0" + i, "BRIVIRA-MINO-" + i);
            // RSSI is sent as a short because that is how Android delivers EXTRA_RSSI with
            // ACTION_FOUND.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -70));
        }
        waitFor(() -> true);
        ListView list = list(activity);
        assertEquals(2, list.getCount());
        // Both rows are tapped to select them, and the select menu item returns them as an
        // ArrayList. The second entry is the second device found, and it is marked SPP because
        // this is a classic scan.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        shadowOf(activity).clickMenuItem(R.id.menu_select);

        @SuppressWarnings("unchecked")
        ArrayList<HmDevice> picked = (ArrayList<HmDevice>) shadowOf(activity).getResultIntent().getSerializableExtra("BES_SCAN_RESULT");
        assertEquals(2, picked.size());
        assertEquals("00:11:22:33:77:02", picked.get(1).getDeviceMAC());
        assertEquals(DeviceProtocol.PROTOCOL_SPP, picked.get(1).getPreferredProtocol());
    }

    @Test
    public void usbScanListsAttachedDevicesAndReturnsTheTappedOne() {
        // With no USB device attached, the list stays empty.
        ScanActivity empty = launch(994, false).get();
        assertEquals(0, list(empty).getCount());

        // The UsbDevice is created without a constructor and its fields are set directly. It is
        // then registered with the shadow UsbManager as attached.
        UsbDevice usb = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(usb, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(usb, "mProductName", "BRIVIRA-MINO-USB");
        ReflectionHelpers.setField(usb, "mProductId", 0x1234);
        ReflectionHelpers.setField(usb, "mVendorId", 0xbe5);
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);

        // A new picker is launched after the device is attached so that it lists the device when
        // it is created.
        ScanActivity activity = launch(994, false).get();
        ListView list = list(activity);
        assertEquals(1, list.getCount());
        assertEquals("BRIVIRA-MINO-USB", name(list, 0));
        // The IDs are shown in decimal: 0x1234 is 4660 and 0xbe5 is 3045.
        assertEquals("ProductId:4660    VendorId:3045",
                ((TextView) list.getChildAt(0).findViewById(R.id.address)).getText().toString());
        shadowOf(list).performItemClick(0);
        HmDevice picked = (HmDevice) shadowOf(activity).getResultIntent().getSerializableExtra("BES_SCAN_RESULT");
        // The picked HmDevice carries the USB product ID as its PID and is marked as USB.
        assertEquals(0x1234, picked.getDevicePid());
        assertEquals(DeviceProtocol.PROTOCOL_USB, picked.getPreferredProtocol());
    }

    @Test
    public void aFailingScanIsRetriedAFewTimesAndAPullStartsItAgain() {
        FakeBesDevice.grantBluetoothPermissions();
        BluetoothAdapter adapter = FakeBesDevice.adapter();
        ScanActivity activity = launch(993, false).get();
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Bluetooth is turned off before the failure, so every retry also fails. At most 100
        // main-looper tasks are run, and the looper must be idle at the end, which shows the
        // retries stop.
        shadowOf(adapter).setEnabled(false);
        callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue(looper.isIdle()); // Bluetooth stays off: the retries end
        shadowOf(adapter).setEnabled(true);
        // After Bluetooth is back on, a pull registers exactly one new scan callback. The failed
        // one is no longer registered.
        activity.onRefresh();
        waitFor(() -> true);
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().contains(callback));
    }

    @Test
    public void scanWaitsForTheBluetoothPermissionsTheUserGrants() {
        BluetoothAdapter adapter = FakeBesDevice.adapter();
        ScanActivity activity = launch(993, false).get();
        // Launching without the permissions requests them, with BLUETOOTH_SCAN first, and does not
        // start a scan.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, request.requestedPermissions[0]);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        // The shadow grant makes permission checks pass, and the result callback reports every
        // requested permission as granted. After this, exactly one scan is registered.
        FakeBesDevice.grantBluetoothPermissions();
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        waitFor(() -> true);
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }
}
