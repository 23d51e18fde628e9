package com.example.otaupgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.example.FakePage;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSPPTest {
    private final FakePage page = new FakePage();
    private final BluetoothSPP module = page.load(new BluetoothSPP());
    private final FakeSppPeer headset = new FakeSppPeer("00:11:22:33:44:AA", "ACMEAUDIO-5", BluetoothDevice.BOND_BONDED, true);

    @Test
    public void withoutPermissionsStatusInitAndScanSayWhatIsMissing() {
        module.bletoothIsEnable(page.callback());
        assertEquals(false, page.result().get("data"));
        module.isLocationPermissionGranted(page.callback());
        assertEquals(true, page.result().get("data")); // true: not granted
        module.init(page.callback());
        JSONObject init = page.result();
        assertEquals(0, init.getIntValue("code"));
        assertEquals(2, init.getIntValue("data"));
        FakeSppPeer.adapterOnWithoutPermissions();
        module.startScan(new JSONObject(), page.callback());
        assertEquals(0, page.result().getIntValue("code"));

        module.onRequestPermissionsResult(200, new String[]{"android.permission.BLUETOOTH_SCAN"}, new int[]{-1});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void enableBletoothAsksAndScansOnceItIsOn() {
        BluetoothAdapter adapter = FakeSppPeer.adapterOn();
        shadowOf(adapter).setEnabled(false);
        module.enableBletooth(page.callback());
        Intent asked = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
        shadowOf(adapter).setEnabled(true);
        module.onActivityResult(2, -1, null);
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void startScanAndTheBondedListReportSppDevices() {
        BluetoothAdapter adapter = FakeSppPeer.adapterOn();
        shadowOf(adapter).setBondedDevices(Set.of(headset.device));
        module.startScan(new JSONObject(), page.callback());
        assertEquals("搜索设备", page.result().getString("info"));
        module.startScan(new JSONObject(), page.callback()); // again: each device is still reported once
        page.result();
        FakeSppPeer found = new FakeSppPeer("00:11:22:33:44:BB", "ACMEAUDIO-6", BluetoothDevice.BOND_NONE, false);
        page.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found.device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        assertEquals("00:11:22:33:44:AA", ((JSONObject) page.event("devideList").get("data")).getString("deviceId"));
        assertEquals("00:11:22:33:44:BB", ((JSONObject) page.event("devideList").get("data")).getString("deviceId"));
        assertTrue(page.noEvent("devideList"));

        module.getBoundDevideList(new JSONObject(), page.callback());
        assertEquals("成功", page.result().getString("info"));
        assertEquals("ACMEAUDIO-5", ((JSONObject) page.event("devideList").get("data")).getString("name"));
    }

    @Test
    public void connectLinksTheDeviceThatThenTalksHex() throws Exception {
        shadowOf(FakeSppPeer.adapterOn()).setBondedDevices(Set.of(headset.device));
        BluetoothSocket socket = headset.socket();
        module.init(page.callback());
        assertEquals(1, page.result().getIntValue("code"));
        module.getBoundDevideList(new JSONObject(), page.callback());
        page.result();
        module.connect(JSONObject.parseObject("{\"address\":\"00:11:22:33:44:AA\",\"deviceName\":\"ACMEAUDIO-5\"}"), page.callback());
        assertEquals(true, page.result().get("data"));
        Map<String, Object> connected = page.event("connectChange");
        assertEquals(2, connected.get("connectState"));
        assertEquals("00:11:22:33:44:AA", connected.get("deviceId"));
        module.getConnectDeviceInfo(page.callback());
        assertEquals("ACMEAUDIO-5", page.result().getJSONObject("data").getString("deviceName"));

        module.sendData(JSONObject.parseObject("{\"data\":\"01 a0  FF\"}"), page.callback());
        assertEquals("发送成功", page.result().getString("info"));
        assertArrayEquals(new byte[]{0x01, (byte) 0xa0, (byte) 0xff}, FakeSppPeer.read(socket, 3));
        module.sendData(JSONObject.parseObject("{\"data\":\"" + String.join(" ", Collections.nCopies(200, "7f")) + "\"}"), page.callback());
        assertEquals("发送成功", page.result().getString("info"));
        assertEquals(200, FakeSppPeer.read(socket, 200).length);
        module.sendData(JSONObject.parseObject("{\"data\":\"0g\"}"), page.callback());
        assertEquals("发送内容含非法字符", page.result().getString("info"));

        FakeSppPeer.write(socket, new byte[]{0x0a, (byte) 0xff});
        assertEquals(" 0A FF", page.event("recieveDataChange").get("recieveData"));
        module.disconnected(new JSONObject(), page.callback());
        assertEquals(1, page.result().getIntValue("code"));
        assertEquals(4, page.event("connectChange").get("connectState"));
    }

    @Test
    public void aDeviceMayConnectToTheWaitingService() throws Exception {
        FakeSppPeer.adapterOn();
        module.init(page.callback());
        page.result();
        Object service = ReflectionHelpers.getField(module, "mConnectService");
        BluetoothServerSocket server = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "acceptThread"), "serverSocket");
        shadowOf(server).deviceConnected(headset.device);
        assertEquals("ACMEAUDIO-5", page.event("connectChange").get("name"));
    }

    @Test
    public void aBondLeadsToAConnectOnlyForTheDeviceConnectAskedFor() throws Exception {
        FakeSppPeer.adapterOn();
        module.startScan(new JSONObject(), page.callback());
        page.result();
        FakeSppPeer found = new FakeSppPeer("00:11:22:33:44:BB", "ACMEAUDIO-6", BluetoothDevice.BOND_NONE, false);
        page.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found.device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        page.event("devideList");
        page.activity.sendBroadcast(bonded(headset.device)); // paired elsewhere
        module.connect(JSONObject.parseObject("{\"address\":\"00:11:22:33:44:BB\",\"deviceName\":\"ACMEAUDIO-6\"}"), page.callback());
        page.activity.sendBroadcast(bonded(found.device));
        assertEquals("00:11:22:33:44:BB", page.event("connectChange").get("deviceId"));
    }

    private static Intent bonded(BluetoothDevice device) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
    }

    @Test
    public void connectOrSendWithoutADeviceSaysSo() throws Exception {
        FakeSppPeer.adapterOn();
        module.sendData(JSONObject.parseObject("{\"data\":\"01\"}"), page.callback()); // before init: no service yet
        assertEquals(0, page.result().getIntValue("code"));
        module.init(page.callback());
        page.result();
        module.connect(JSONObject.parseObject("{\"address\":\"00:11:22:33:44:CC\"}"), page.callback());
        assertEquals("未找到连接的设备", page.result().getString("info")); // no language given
        module.sendData(JSONObject.parseObject("{\"data\":\"01\"}"), page.callback());
        assertEquals(0, page.result().getIntValue("code"));
    }
}
