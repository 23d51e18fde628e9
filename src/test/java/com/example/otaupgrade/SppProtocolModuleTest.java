package com.example.otaupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.example.FakePage;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SppProtocolModuleTest {
    private final FakePage page = new FakePage();
    private final SppProtocolModule module = page.load(new SppProtocolModule());

    @Test
    public void findDevideWaitsForThePermissionThenScansOrExplains() {
        module.init(page.callback());
        assertEquals(1, page.result().getIntValue("code"));
        module.isInit(page.callback());
        assertEquals(true, page.result().get("data"));

        module.findDevide(page.callback());
        assertTrue(page.noResult());
        module.onRequestPermissionsResult(200, new String[0], new int[0]); // the request was interrupted
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        module.onRequestPermissionsResult(200, asked, new int[]{-1, -1});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        BluetoothAdapter adapter = FakeSppPeer.adapterOn();
        module.onRequestPermissionsResult(200, asked, new int[]{0, 0});
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void findDevideListsWhatItFindsAndStopFindEndsTheSearch() throws Exception {
        BluetoothAdapter adapter = FakeSppPeer.adapterOn();
        FakeSppPeer connected = new FakeSppPeer("00:11:22:33:44:77", "ACMEAUDIO-2", BluetoothDevice.BOND_BONDED, true);
        BluetoothSocket socket = connected.socket();
        shadowOf(adapter).setBondedDevices(Set.of(connected.device));
        module.init(page.callback());
        page.result();
        module.findDevide(page.callback());
        assertEquals("搜索设备", page.result().getString("info"));
        assertEquals("00:11:22:33:44:77", page.event("connectChange").get("devideId"));
        module.sendData(JSONObject.parseObject("{\"text\":\"hi\"}"), page.callback()); // waits for the connect
        assertEquals(1, page.result().getIntValue("code"));
        assertEquals("hi", new String(FakeSppPeer.read(socket, 2)));
        assertTrue(adapter.isDiscovering()); // the connect did not end the discovery started after it
        FakeSppPeer found = new FakeSppPeer("00:11:22:33:44:88", "ACMEAUDIO-3", BluetoothDevice.BOND_NONE, false);
        for (int i = 0; i < 2; i++) {
            page.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, found.device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        }
        JSONObject event = (JSONObject) page.event("devideList").get("data");
        assertEquals("00:11:22:33:44:88", event.getString("devideId"));

        module.getDevideList(page.callback());
        List<?> list = (List<?>) page.result().get("data");
        assertEquals(1, list.size());
        assertEquals("ACMEAUDIO-3", ((JSONObject) list.get(0)).getString("name"));
        module.stopFind(page.callback());
        assertEquals(1, page.result().getIntValue("code"));
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void findDevideTwiceBeforeInitHearsABondOnce() {
        FakeSppPeer.adapterOn();
        module.findDevide(page.callback());
        module.findDevide(page.callback());
        page.result();
        page.result();
        FakeSppPeer bonded = new FakeSppPeer("00:11:22:33:44:99", "ACMEAUDIO-4", BluetoothDevice.BOND_BONDED, false);
        page.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bonded.device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        assertEquals(2, page.event("connectChange").get("connectState"));
        assertTrue(page.noEvent("connectChange"));
    }

    @Test
    public void connectSendsThroughTheSerialPortUntilDisconnected() throws Exception {
        FakeSppPeer.adapterOn();
        FakeSppPeer device = new FakeSppPeer("00:11:22:33:44:99", "ACMEAUDIO-4", BluetoothDevice.BOND_BONDED, false);
        BluetoothSocket socket = device.socket();
        module.connect(JSONObject.parseObject("{\"devideId\":\"00:11:22:33:44:99\"}"), page.callback());
        assertEquals(0, page.result().getIntValue("code")); // no init: no serial port yet

        module.init(page.callback());
        page.result();
        module.connect(JSONObject.parseObject("{\"devideId\":\"00:11:22:33:44:99\"}"), page.callback());
        assertEquals(1, page.result().getIntValue("code"));
        module.sendData(JSONObject.parseObject("{\"text\":\"hello\"}"), page.callback());
        assertEquals(1, page.result().getIntValue("code"));
        assertEquals("hello", new String(FakeSppPeer.read(socket, 5)));

        module.disconnection(page.callback());
        assertEquals(1, page.result().getIntValue("code"));
        module.sendData(JSONObject.parseObject("{\"text\":\"again\"}"), page.callback());
        assertEquals(0, page.result().getIntValue("code"));
    }
}
