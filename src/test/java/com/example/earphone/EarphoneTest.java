package com.example.earphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.alibaba.fastjson.JSONObject;
import com.example.FakePage;
import com.example.FakeUsbPeer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeUsbPeer.class, FakeUsbPeer.PermissionDialog.class})
public class EarphoneTest {
    private final FakePage page = new FakePage();
    private final earphone module = page.load(new earphone());
    private final UsbDevice adapter = FakeUsbPeer.device("/dev/bus/usb/001/002", 12722, "BRIVIRA Audio", 7);

    @Before
    public void reset() {
        FakeUsbPeer.reset();
    }

    @Test
    public void initReportsThePlugStateAndWatchesIt() {
        FakeUsbPeer.plugIn(FakeUsbPeer.device("/dev/bus/usb/001/001", 1133, "Keyboard", 1), true);
        FakeUsbPeer.plugIn(adapter, true);
        module.init(page.callback());
        assertEquals("初始化成功", page.result().getString("info"));
        Map<String, Object> plugged = page.event("typeConnectStatusChange");
        assertEquals(true, plugged.get("data"));
        assertEquals("BRIVIRA Audio", plugged.get("productName"));

        page.activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, adapter));
        assertEquals(false, page.event("typeConnectStatusChange").get("data"));
        page.activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, adapter));
        assertEquals(true, page.event("typeConnectStatusChange").get("data"));
    }

    @Test
    public void isPermissionAnswersOrAsks() {
        module.init(page.callback());
        page.result();
        module.isPermission(new JSONObject(), page.callback());
        JSONObject none = page.result();
        assertEquals(1, none.getIntValue("code"));
        assertEquals(false, none.get("data"));

        FakeUsbPeer.plugIn(adapter, false);
        module.isPermission(new JSONObject(), page.callback());
        assertNotNull(FakeUsbPeer.PermissionDialog.asked);
        assertTrue(page.noResult());

        FakeUsbPeer.plugIn(adapter, true);
        module.isPermission(new JSONObject(), page.callback());
        assertEquals(true, page.result().get("data"));
    }

    @Test
    public void sendWritesTheHexCommandAndFiresTheReply() throws Exception {
        FakeUsbPeer.plugIn(adapter, true);
        FakeUsbPeer.plugIn(FakeUsbPeer.device("/dev/bus/usb/001/001", 1133, "Keyboard", 1), true);
        FakeUsbPeer.reply = cmd -> new byte[]{0x01, (byte) 0xa0, 0x05};
        module.init(page.callback());
        module.send(JSONObject.parseObject("{\"value\":\"01 a0 ff\"}"), page.callback());
        @SuppressWarnings("unchecked")
        List<String> reply = (List<String>) page.event("recieveData").get("data");
        assertArrayEquals(new byte[]{0x01, (byte) 0xa0, (byte) 0xff}, FakeUsbPeer.received.get(0));
        assertEquals(List.of("1", "a0", "5", "0"), reply.subList(0, 4));
        assertEquals(64, reply.size());
        assertEquals(0, FakeUsbPeer.stillOpen());
    }

    @Test
    public void twoQuickSendsEachGoOutOnce() {
        FakeUsbPeer.plugIn(adapter, true);
        module.init(page.callback());
        module.send(JSONObject.parseObject("{\"value\":\"01\"}"), page.callback());
        page.event("recieveData"); // one send on its own first, so the two below start warm
        module.send(JSONObject.parseObject("{\"value\":\"02\"}"), page.callback());
        module.send(JSONObject.parseObject("{\"value\":\"03\"}"), page.callback());
        page.event("recieveData");
        page.event("recieveData");
        assertEquals(List.of(1, 2, 3), FakeUsbPeer.received.stream().map(b -> (int) b[0]).sorted().collect(Collectors.toList()));
    }

    @Test
    public void anAdapterWithSixInterfacesTakesCommandsOnItsLast() {
        FakeUsbPeer.plugIn(FakeUsbPeer.device("/dev/bus/usb/001/005", 12722, "BRIVIRA Audio", 6), true);
        module.init(page.callback());
        module.send(JSONObject.parseObject("{\"value\":\"03\"}"), page.callback());
        page.event("recieveData");
        assertArrayEquals(new byte[]{0x03}, FakeUsbPeer.received.get(0));
    }

    @Test
    public void aValueThatIsNotHexBytesIsDroppedWithoutACrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            FakeUsbPeer.plugIn(adapter, true);
            module.init(page.callback());
            module.send(JSONObject.parseObject("{\"value\":\"01  02\"}"), page.callback());
            Thread.sleep(500);
            assertEquals(List.of(), crashes);
            assertTrue(FakeUsbPeer.received.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void aCommandWaitingForPermissionGoesOutOnceGranted() throws Exception {
        UsbManager manager = FakeUsbPeer.plugIn(adapter, false);
        module.init(page.callback());
        module.send(JSONObject.parseObject("{\"value\":\"02\"}"), page.callback());
        for (int i = 0; i < 500 && FakeUsbPeer.PermissionDialog.asked == null; i++) {
            Thread.sleep(10);
        }
        assertTrue(FakeUsbPeer.received.isEmpty());
        FakeUsbPeer.PermissionDialog.answer(manager, adapter, true);
        page.event("recieveData");
        assertArrayEquals(new byte[]{0x02}, FakeUsbPeer.received.get(0));
    }
}
