package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.UnaryOperator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * A USB device played in test code: every command sent to it (bulk OUT or control OUT) is kept in
 * {@link #received}, and the next read (bulk IN or control IN) gets what {@link #reply} makes of it.
 * Use with @Config(shadows = {FakeUsbPeer.class, FakeUsbPeer.PermissionDialog.class}).
 */
@Implements(UsbDeviceConnection.class)
public class FakeUsbPeer extends ShadowUsbDeviceConnection {
    public static final List<byte[]> received = new CopyOnWriteArrayList<>();
    public static UnaryOperator<byte[]> reply = cmd -> cmd;
    private static final AtomicInteger open = new AtomicInteger();
    private byte[] pending;

    public static void reset() {
        received.clear();
        open.set(0);
        reply = cmd -> cmd;
        PermissionDialog.asked = null;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return transfer(endpoint.getDirection() == UsbConstants.USB_DIR_IN, buffer, length);
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        return transfer((requestType & UsbConstants.USB_DIR_IN) != 0, buffer, length);
    }

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        open.incrementAndGet();
        return super.claimInterface(intf, force);
    }

    @Implementation
    protected void close() {
        open.decrementAndGet();
    }

    /** Connections claimed and not closed, once the module's threads had up to 3 s to close them. */
    public static int stillOpen() throws InterruptedException {
        for (int i = 0; i < 300 && open.get() > 0; i++) {
            Thread.sleep(10);
        }
        return open.get();
    }

    private synchronized int transfer(boolean in, byte[] buffer, int length) {
        if (!in) {
            byte[] cmd = Arrays.copyOf(buffer, length);
            received.add(cmd);
            pending = reply.apply(cmd);
            return length;
        }
        if (pending == null) {
            return -1; // nothing to answer: times out
        }
        int n = Math.min(length, pending.length);
        System.arraycopy(pending, 0, buffer, 0, n);
        pending = null;
        return n;
    }

    /** A device with the given number of interfaces, each with a bulk IN (0x81) and OUT (0x01) endpoint. */
    public static UsbDevice device(String name, int vendorId, String productName, int interfaces) {
        UsbInterface[] list = new UsbInterface[interfaces];
        for (int i = 0; i < interfaces; i++) {
            list[i] = new UsbInterface(i, 0, "if" + i, 255, 0, 0);
            list[i].setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        }
        UsbConfiguration configuration = new UsbConfiguration(1, "c", 0, 0);
        configuration.setInterfaces(list);
        return new UsbDevice.Builder(name, vendorId, 1, 0, 0, 0, "maker", productName, "1.0",
                new UsbConfiguration[]{configuration}, "sn", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
    }

    public static UsbManager plugIn(UsbDevice device, boolean permitted) {
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, permitted);
        return manager;
    }

    /** The system's permission dialog: keeps the request; the test answers it with {@link #answer}. */
    @Implements(UsbManager.class)
    public static class PermissionDialog extends ShadowUsbManager {
        public static PendingIntent asked;

        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            asked = pi;
        }

        public static void answer(UsbManager manager, UsbDevice device, boolean granted) throws PendingIntent.CanceledException {
            if (granted) {
                manager.grantPermission(device);
            }
            asked.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                    .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        }
    }
}
