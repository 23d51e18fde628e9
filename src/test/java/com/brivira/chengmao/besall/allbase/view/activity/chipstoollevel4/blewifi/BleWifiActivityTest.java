/*
 * Each test grants Bluetooth, fine-location and Wi-Fi-state permissions and seeds the shadow
 * WifiManager with a scan list that holds a duplicate and an empty SSID. A device is picked by
 * answering BleWifiActivity's scan request with an HmDevice for a fake BLE peer. The peer records
 * every byte the app writes, so the provisioning frame can be compared byte for byte. The picked
 * device is disconnected after each test. Preferences are checked to keep a sent network for the
 * next screen and to stay empty when sending is refused.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.FakeBesDevice;
import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.connect.BTService;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;
import com.brivira.chengmao.besall.allbase.bluetooth.scan.ScanActivity;
import com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.blewifi.wifilist.WifiListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * BLE Wi-Fi provisioning through the screens: pick a BLE device, connect on the Wi-Fi UUIDs, pick
 * an SSID in the Wi-Fi list, send the 107-byte frame to a fake device; and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class BleWifiActivityTest {

    /**
     * The application context is used for resource strings, the Wi-Fi service and preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null when a test never picks a device, so tearDown only disconnects when there is
     * something to disconnect.
     */
    private HmDevice picked;
    /**
     * Replaced on each openAndPick; its written buffer collects what the app sends.
     */
    private FakeBesDevice peer;

    @Before
    public void setUp() {
        FakeBesDevice.grantBluetoothPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE");
        // Four results with three names, one of them empty: the list is expected to show two rows.
        setScanResults("HomeNet", "", "Office", "HomeNet");
    }

    @After
    public void tearDown() {
        if (picked != null) BTService.disconnect(picked);
    }

    private void setScanResults(String... ssids) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The BSSID comes from the SSID's length, so "HomeNet" (7 characters) gives
        // 00:00:00:00:00:07, and both HomeNet entries share it.
        shadowOf(wifi).setScanResults(Arrays.asList(Arrays.stream(ssids)
                .map(s -> ShadowScanResult.newInstance(s, "00:00:00:00:00:0" + s.length(), "", -50, 2412)).toArray(android.net.wifi.ScanResult[]::new)));
    }

    /** Opens the screen and picks a device through the scan screen's result. */
    private BleWifiActivity openAndPick(String address, UUID service) {
        BleWifiActivity activity = Robolectric.buildActivity(BleWifiActivity.class).setup().get();
        // The service UUID is a parameter so the failure test can offer the OTA service instead of
        // the Wi-Fi one.
        peer = FakeBesDevice.attachBle(FakeBesDevice.device(address, "BRIVIRA-MINO-WIFI"), service,
                BesSdkConstants.BES_WIFI_CHARACTERISTIC_TX_UUID, BesSdkConstants.BES_CCCD_UUID);
        activity.findViewById(R.id.pick_device).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The pick request must carry the same BES_SCAN value of 993 as the OTA screen's.
        assertEquals(993, scan.intent.getIntExtra("BES_SCAN", 0));
        picked = new HmDevice();
        picked.setBleAddress(address);
        picked.setPreferredProtocol(DeviceProtocol.PROTOCOL_BLE);
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("BES_SCAN_RESULT", picked));
        return activity;
    }

    private static void assertToast(String text) {
        // Toasts follow connection callbacks, so this waits for the text instead of reading it
        // once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendsTheChosenWifiToTheDevice() {
        BleWifiActivity activity = openAndPick("00:11:22:33:55:01", BesSdkConstants.BES_WIFI_SERVICE_UUID);
        TextView name = activity.findViewById(R.id.ble_name);
        assertEquals("BRIVIRA-MINO-WIFI", name.getText().toString());
        // The name starts dark grey. It turns green after a successful connect and red after a
        // failed one.
        assertEquals(Color.DKGRAY, name.getCurrentTextColor());

        activity.findViewById(R.id.connect_device).performClick();
        assertToast(context.getString(R.string.connect_success));
        assertEquals(context.getColor(R.color.green), name.getCurrentTextColor());

        // the Wi-Fi list: unique non-empty SSIDs; the tapped one goes back
        activity.findViewById(R.id.pick_wifi).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The Wi-Fi list is requested with request code 100.
        assertEquals(100, pick.requestCode);
        // WifiListActivity is built from the request intent, because Robolectric does not launch
        // started activities itself.
        WifiListActivity list = Robolectric.buildActivity(WifiListActivity.class, pick.intent).setup().get();
        ListView rows = list.findViewById(R.id.devices);
        // After dropping the empty SSID and the second HomeNet, the rows are HomeNet and Office,
        // so position 1 is Office.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The list's result code and intent are forwarded by hand, the same way the scan result
        // is.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Office", ((TextView) activity.findViewById(R.id.wifi_name_value)).getText().toString());

        ((TextView) activity.findViewById(R.id.wifi_pw_value)).setText("secret-pw");
        activity.findViewById(R.id.send_data).performClick();
        // The frame is complete once 107 bytes have been written.
        waitFor(() -> peer.written.size() == 107);
        // "wificonfig" fills bytes 0 to 9 and the SSID starts at 10. The password starts at 42,
        // leaving the SSID a 32-byte field and the password 107 − 42 = 65 bytes. Every unused byte
        // stays zero.
        byte[] expected = new byte[107];
        System.arraycopy("wificonfig".getBytes(StandardCharsets.UTF_8), 0, expected, 0, 10);
        System.arraycopy("Office".getBytes(StandardCharsets.UTF_8), 0, expected, 10, 6);
        System.arraycopy("secret-pw".getBytes(StandardCharsets.UTF_8), 0, expected, 42, 9);
        assertArrayEquals(expected, peer.written.toByteArray());
        assertToast(context.getString(R.string.wifiSendDataOK));
        // A successful send stores the network under the "WIFI NAME" and "WIFI PASSWORD" keys.
        assertEquals("Office", SPHelper.getPreference(context, "WIFI NAME", ""));
        assertEquals("secret-pw", SPHelper.getPreference(context, "WIFI PASSWORD", ""));

        // the saved values fill the fields next time
        BleWifiActivity again = Robolectric.buildActivity(BleWifiActivity.class).setup().get();
        // A fresh screen fills the name field from the stored preference.
        assertEquals("Office", ((TextView) again.findViewById(R.id.wifi_name_value)).getText().toString());
    }

    @Test
    public void wifiListRefreshRescansAndStopsTheSpinner() {
        // Opened without an intent. New scan results are set after launch, so only a rescan can
        // show them.
        WifiListActivity list = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        setScanResults("Cafe", "Office", "Cafe");
        SwipeRefreshLayout refresh = list.findViewById(R.id.swipe_refresh);
        refresh.setRefreshing(true);
        // onRefresh must rescan, drop the duplicate and stop the spinner before returning; first
        // occurrences keep their order, so Cafe comes first.
        list.onRefresh();
        assertFalse(refresh.isRefreshing());
        ListView rows = list.findViewById(R.id.devices);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Cafe", rows.getAdapter().getItem(0));
    }

    @Test
    public void noDeviceOrEmptySsidOrNoLinkIsRefused() {
        BleWifiActivity activity = Robolectric.buildActivity(BleWifiActivity.class).setup().get();
        activity.findViewById(R.id.connect_device).performClick();
        // Connect with no device picked must only show pleaseSelectDevice.
        assertToast(context.getString(R.string.pleaseSelectDevice));

        ((TextView) activity.findViewById(R.id.wifi_name_value)).setText("");
        // An empty name is refused with a fixed English message, not a string resource.
        activity.findViewById(R.id.send_data).performClick();
        assertEquals("Wifi name cannot be empty", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.wifi_name_value)).setText("Office");
        activity.findViewById(R.id.send_data).performClick();
        // With a name but no BLE link, sending is refused.
        assertEquals("please check ble connect", ShadowToast.getTextOfLatestToast());
        // Neither refusal writes the name to preferences.
        assertEquals("", SPHelper.getPreference(context, "WIFI NAME", ""));
    }

    @Test
    public void connectFailureTurnsTheNameRed() {
        // the device offers no Wi-Fi service, so the link fails after discovery
        BleWifiActivity activity = openAndPick("00:11:22:33:55:02", BesSdkConstants.BES_TOTA_SERVICE_OTA_UUID);
        // Discovery finds only the OTA service, so connecting must report connect_failed.
        activity.findViewById(R.id.connect_device).performClick();
        assertToast(context.getString(R.string.connect_failed));
        // A failed connect turns the device name red.
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.ble_name)).getCurrentTextColor());
    }
}
