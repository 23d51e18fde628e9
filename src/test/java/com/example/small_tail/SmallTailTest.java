/*
 * Robolectric tests of the SmallTail USB module. They run against FakePage, whose callbacks,
 * results and global events the tests read back, and FakeUsbPeer, the registered shadow that holds
 * the plugged devices and the bytes written to them. Each test plugs devices in, calls init, then
 * drives send or isPermission. Passing false to plugIn leaves the permission to be granted later
 * through PermissionDialog.
 */
package com.example.small_tail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.alibaba.fastjson.JSONObject;
import com.example.FakePage;
import com.example.FakeUsbPeer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeUsbPeer.class, FakeUsbPeer.PermissionDialog.class})
public class SmallTailTest {
    private final FakePage page = new FakePage();
    // JUnit builds a new instance for each test, so each test gets a fresh page and module.
    private final SmallTail module = page.load(new SmallTail());
    private final UsbDevice tail = FakeUsbPeer.device("/dev/bus/usb/001/003", 12230, "BRIVIRA-T1", 7);
    // the earphone adapter is plugged in beside the tail; SmallTail leaves it alone
    private final UsbDevice adapter = FakeUsbPeer.device("/dev/bus/usb/001/002", 12722, "BRIVIRA Audio", 7);

    @Before
    public void reset() {
        FakeUsbPeer.reset();
        FakeUsbPeer.plugIn(adapter, true);
    }

    @Test
    public void initReportsThePlugStateAndDetachForgetsTheDevice() {
        // With the tail already present, init reports it at once with its product name and answers
        // code 0.
        UsbManager manager = FakeUsbPeer.plugIn(tail, true);
        module.init(page.callback());
        Map<String, Object> plugged = page.event("tailConnectStatusChange");
        assertEquals("BRIVIRA-T1", plugged.get("productName"));
        assertEquals(0, page.result().getIntValue("code"));
        module.isPermission(new JSONObject(), page.callback());
        assertEquals(true, page.result().get("data"));

        // Once the device has left the shadow manager and the detach broadcast has arrived, the
        // event data is false and isPermission answers with the not-connected message.
        shadowOf(manager).removeUsbDevice(tail);
        page.activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, tail));
        assertEquals(false, page.event("tailConnectStatusChange").get("data"));
        module.isPermission(new JSONObject(), page.callback());
        assertEquals("设备未连接", page.result().getString("msg"));
    }

    @Test
    public void sendWithType1ReadsTheReplyBack() {
        FakeUsbPeer.plugIn(tail, true);
        // Type 1 makes send read the answer back and report it as hex strings, and the value a1 02
        // goes out as the two bytes a1, 02.
        FakeUsbPeer.reply = cmd -> new byte[]{0x55, (byte) 0xaa};
        module.init(page.callback());
        module.send(JSONObject.parseObject("{\"value\":\"a1 02\",\"type\":1}"), page.callback());
        @SuppressWarnings("unchecked")
        List<String> reply = (List<String>) page.event("tailRecieveData").get("data");
        assertEquals(List.of("55", "aa"), reply);
        assertArrayEquals(new byte[]{(byte) 0xa1, 0x02}, FakeUsbPeer.received.get(0));
    }

    @Test
    public void sendWithoutTypeOnlyWrites() throws Exception {
        FakeUsbPeer.plugIn(tail, true);
        module.init(page.callback());
        module.send(JSONObject.parseObject("{\"value\":\"07\"}"), page.callback());
        // Without a type the write does not happen on the test thread, so this polls up to 3 s for
        // it. It then waits 300 ms more so that a late read or event would show.
        for (int i = 0; i < 300 && FakeUsbPeer.received.isEmpty(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        assertArrayEquals(new byte[]{0x07}, FakeUsbPeer.received.get(0));
        assertTrue(page.noEvent("tailRecieveData"));
        assertEquals(0, FakeUsbPeer.stillOpen());
    }

    @Test
    public void aDeviceWithoutAProductNameIsPassedOver() {
        // A device with a null product name is never taken as the tail: init still answers code 0,
        // but isPermission gives code 1 and no status event fires.
        UsbDevice nameless = FakeUsbPeer.device("/dev/bus/usb/001/004", 1133, null, 1);
        FakeUsbPeer.plugIn(nameless, true);
        module.init(page.callback());
        page.activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, nameless));
        assertEquals(0, page.result().getIntValue("code"));
        module.isPermission(new JSONObject(), page.callback());
        assertEquals(1, page.result().getIntValue("code"));
        assertTrue(page.noEvent("tailConnectStatusChange"));
    }

    @Test
    public void aGrantedPermissionSendsTheWaitingCommand() throws Exception {
        UsbManager manager = FakeUsbPeer.plugIn(tail, false);
        module.init(page.callback());
        module.send(JSONObject.parseObject("{\"value\":\"09\",\"type\":1}"), page.callback());
        // This waits up to 5 s for the module to ask for permission. The event then lists 9, so
        // hex strings are written without a leading zero.
        for (int i = 0; i < 500 && FakeUsbPeer.PermissionDialog.asked == null; i++) {
            Thread.sleep(10);
        }
        FakeUsbPeer.PermissionDialog.answer(manager, tail, true);
        assertEquals(List.of("9"), page.event("tailRecieveData").get("data"));
    }

    @Test
    public void aGrantAskedByIsPermissionWaitsForASend() throws Exception {
        UsbManager manager = FakeUsbPeer.plugIn(tail, false);
        module.init(page.callback());
        module.isPermission(new JSONObject(), page.callback());
        FakeUsbPeer.PermissionDialog.answer(manager, tail, true);
        // idle lets the main looper handle the grant before send, which then writes exactly once
        // and leaves no device open.
        FakePage.idle();
        module.send(JSONObject.parseObject("{\"value\":\"09\",\"type\":1}"), page.callback());
        page.event("tailRecieveData");
        assertEquals(1, FakeUsbPeer.received.size());
        assertEquals(0, FakeUsbPeer.stillOpen()); // no thread was left holding the device
    }
}
