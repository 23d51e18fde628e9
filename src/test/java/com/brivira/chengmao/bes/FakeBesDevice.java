package com.brivira.chengmao.bes;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.BesOtaService;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * A BES device played over Robolectric's Bluetooth shadows, for tests. It reads the app's bytes as
 * CmdInfo frames, records them, and answers: the TOTA handshake (0x6300), the OTA frames
 * (0x8100-0x8102, keeping the image) and any opcode given a handler with on(). SPP: attachSpp
 * before the app connects (Robolectric hands every device the same socket). BLE: attachBle before
 * the app calls connectGatt; the device accepts the connection on the next main-looper turn.
 */
public class FakeBesDevice {

    /** Answers one frame from the app with zero or more byte arrays sent back. */
    public interface Answer {
        List<byte[]> answer(byte[] payload);
    }

    public final List<byte[]> frames = new ArrayList<>();
    public final ByteArrayOutputStream written = new ByteArrayOutputStream();
    public final ByteArrayOutputStream otaImage = new ByteArrayOutputStream();
    /** status byte answered to the TOTA handshake; null leaves it unanswered */
    public Integer totaStatus = 0;
    /** status byte answered to OTA start, data and end frames */
    public int otaStatus = 0;

    private final Map<Integer, Answer> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private byte[] pending = new byte[0];
    private OutputStream sppOut;
    private Thread sppThread;
    private volatile boolean closed;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattCallback appCallback;

    public static BluetoothAdapter adapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** A remote device known to the adapter under a name. */
    public static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    public FakeBesDevice on(int opCode, Answer handler) {
        handlers.put(opCode, handler);
        return this;
    }

    /** Plays the device on the RFCOMM socket the app will get for it. */
    public static FakeBesDevice attachSpp(BluetoothDevice device) throws IOException {
        FakeBesDevice peer = new FakeBesDevice();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BesSdkConstants.BES_SPP_CONNECT);
        ShadowBluetoothSocket shadow = shadowOf(socket);
        peer.sppOut = shadow.getInputStreamFeeder();
        InputStream in = shadow.getOutputStreamSink();
        peer.sppThread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            try {
                int n;
                while (!peer.closed && (n = in.read(buffer)) >= 0) {
                    peer.receive(Arrays.copyOf(buffer, n));
                }
            } catch (IOException e) {
                // the app closed its side
            }
        }, "fake-bes-spp");
        peer.sppThread.setDaemon(true);
        peer.sppThread.start();
        return peer;
    }

    /** Plays the device as a GATT server with one notifying, writable characteristic. */
    public static FakeBesDevice attachBle(BluetoothDevice device, UUID service, UUID characteristic, UUID descriptor) {
        FakeBesDevice peer = new FakeBesDevice();
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            peer.characteristic = new BluetoothGattCharacteristic(characteristic,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            if (descriptor != null) {
                peer.characteristic.addDescriptor(new BluetoothGattDescriptor(descriptor, BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            gattService.addCharacteristic(peer.characteristic);
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(gattService);
            shadow.allowCharacteristicNotification(peer.characteristic);
            peer.gatt = gatt;
            peer.appCallback = shadow.getGattCallback();
            shadow.setGattCallback(peer.new Forwarder());
            peer.main.post(gatt::connect);
        });
        return peer;
    }

    /** Sends bytes to the app as they are. */
    public void send(byte[] data) {
        if (sppOut != null) {
            try {
                sppOut.write(data);
                sppOut.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            main.post(() -> appCallback.onCharacteristicChanged(gatt, characteristic, data));
        }
    }

    /** The device goes away: the app's link is lost. */
    public void close() throws IOException {
        closed = true;
        if (sppOut != null) {
            sppOut.close();
        } else if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** The opcodes of the frames received so far. */
    public synchronized List<Integer> opCodes() {
        List<Integer> codes = new ArrayList<>();
        for (byte[] frame : frames) codes.add(CmdInfo.getOpCode(frame));
        return codes;
    }

    private synchronized void receive(byte[] chunk) {
        written.write(chunk, 0, chunk.length);
        byte[] buffer = new byte[pending.length + chunk.length];
        System.arraycopy(pending, 0, buffer, 0, pending.length);
        System.arraycopy(chunk, 0, buffer, pending.length, chunk.length);
        int start = 0;
        while (buffer.length - start >= CmdInfo.HEADER_LENGTH) {
            byte[] rest = Arrays.copyOfRange(buffer, start, buffer.length);
            byte[] payload = CmdInfo.getPayload(rest);
            if (payload == null) break;
            int length = CmdInfo.HEADER_LENGTH + payload.length;
            frames.add(Arrays.copyOf(rest, length));
            for (byte[] answer : answer(CmdInfo.getOpCode(rest), payload)) send(answer);
            start += length;
        }
        pending = Arrays.copyOfRange(buffer, start, buffer.length);
    }

    private List<byte[]> answer(int opCode, byte[] payload) {
        List<byte[]> answers = new ArrayList<>();
        Answer handler = handlers.get(opCode);
        if (handler != null) {
            answers.addAll(handler.answer(payload));
        } else if (opCode == (BesSdkConstants.OP_TOTA_CONNECT & 0xFFFF)) {
            if (totaStatus != null) answers.add(frame(opCode, totaStatus));
        } else if (opCode == (BesOtaService.OP_OTA_DATA & 0xFFFF)) {
            otaImage.write(payload, 4, payload.length - 4);
            answers.add(frame(opCode, otaStatus));
        } else if (opCode == (BesOtaService.OP_OTA_START & 0xFFFF) || opCode == (BesOtaService.OP_OTA_END & 0xFFFF)) {
            answers.add(frame(opCode, otaStatus));
        }
        return answers;
    }

    /** A CmdInfo frame with a one-byte payload. */
    public static byte[] frame(int opCode, int status) {
        return new CmdInfo((short) opCode, new byte[]{(byte) status}).toBytes();
    }

    /** Idles the main looper until the condition holds (at most 5 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the Bluetooth runtime permissions the scan screen asks for. */
    public static void grantBluetoothPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_ADVERTISE");
    }

    /** Passes the app's GATT callbacks on, reading each write on the way. */
    private class Forwarder extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            appCallback.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            appCallback.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            receive(c.getValue());
            appCallback.onCharacteristicWrite(g, c, status);
        }
    }
}
