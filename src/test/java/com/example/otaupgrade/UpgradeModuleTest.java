package com.example.otaupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.example.FakePage;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpgradeModuleTest {
    private final FakePage page = new FakePage();
    private final upgradeModule module = page.load(new upgradeModule());

    @Test
    public void startScanWithoutLocationAsksForItFirst() throws Exception {
        module.startScan(new JSONObject(), page.callback());
        assertTrue(Set.of(shadowOf(page.activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(page.noResult());
    }

    @Test
    public void sendDataBeforeAnyConnectSendsNothing() {
        module.sendData(JSONObject.parseObject("{\"data\":\"AT\"}"), page.callback());
        assertTrue(page.noResult());
    }

    @Test
    public void selectFileOpensThePickerAndAnswersWithThePickedFile() {
        module.selectFile(new JSONObject(), page.callback());
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertTrue(page.noResult());
        module.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/fw.bin")));
        assertEquals("content://files/fw.bin", page.result().getString("data"));

        module.selectFile(new JSONObject(), page.callback());
        module.onActivityResult(shadowOf(page.activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        JSONObject cancelled = page.result();
        assertEquals("选择文件", cancelled.getString("info"));
        assertFalse(cancelled.containsKey("data"));
    }

    @Test
    public void startScanAdoptsTheConnectedDeviceAndListsFoundOnes() throws Exception {
        BluetoothAdapter adapter = FakeSppPeer.adapterOn();
        FakeSppPeer headset = new FakeSppPeer("00:11:22:33:44:55", "ACMEAUDIO-1", BluetoothDevice.BOND_BONDED, true);
        shadowOf(adapter).setBondedDevices(Set.of(headset.device));
        module.startScan(new JSONObject(), page.callback());
        assertEquals("数据测试", page.result().getString("info"));
        Map<String, Object> adopted = page.event("connectChange");
        assertEquals(2, adopted.get("connectState"));
        assertEquals("00:11:22:33:44:55", adopted.get("devideAddress"));
        assertTrue(adapter.isDiscovering());

        FakeSppPeer other = new FakeSppPeer("00:11:22:33:44:66", "Other", BluetoothDevice.BOND_NONE, false);
        page.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, other.device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        JSONObject found = (JSONObject) page.event("devideList").get("data");
        assertEquals("00:11:22:33:44:66", found.getString("devideAddress"));
    }

    @Test
    public void connectBondsThenOpensTheLinkThatSendsAndKeepsReading() throws Exception {
        FakeSppPeer.adapterOn();
        FakeSppPeer device = new FakeSppPeer("00:11:22:33:44:77", "ACMEAUDIO-2", BluetoothDevice.BOND_NONE, false);
        BluetoothSocket socket = device.socket();
        module.startScan(new JSONObject(), page.callback());
        page.result();
        page.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device.device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        page.event("devideList");

        module.connect(JSONObject.parseObject("{\"address\":\"00:11:22:33:44:77\"}"), page.callback());
        assertEquals(BluetoothDevice.BOND_BONDED, device.device.getBondState());
        page.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device.device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        assertEquals(2, page.event("connectChange").get("connectState"));

        // the reader takes one answer after another (it used to die on the first)
        FakeSppPeer.write(socket, "OK".getBytes());
        FakeSppPeer.awaitRead(socket);
        FakeSppPeer.write(socket, "OK".getBytes());
        FakeSppPeer.awaitRead(socket);
        module.sendData(JSONObject.parseObject("{\"data\":\"AT\"}"), page.callback());
        assertEquals("AT", new String(FakeSppPeer.read(socket, 2)));
    }
}
