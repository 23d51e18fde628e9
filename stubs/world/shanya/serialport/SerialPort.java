/*
 * connectDevice opens an RFCOMM socket on a background thread and keeps it only if that thread is
 * still the current connect. sendData waits up to 15 s for that thread and throws
 * IllegalStateException when no socket results, and disconnect clears both fields.
 */
package world.shanya.serialport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the SerialPort Bluetooth library (world.shanya.serialport, not served): the three
 * members SppProtocolModule calls, over an RFCOMM socket to the Serial Port Profile UUID.
 * connectDevice connects in the background; sendData waits for that connect to finish.
 */
public class SerialPort {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final long CONNECT_WAIT_MS = 15000;

    private final BluetoothAdapter adapter;
    private volatile BluetoothSocket socket;
    private volatile Thread connecting;

    public SerialPort(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void connectDevice(String address) {
        disconnect();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        adapter.cancelDiscovery(); // here, so that a discovery the caller starts afterwards keeps running
        Thread thread = new Thread(() -> {
            try {
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                s.connect();
                if (connecting == Thread.currentThread()) {
                    socket = s;
                } else {
                    s.close(); // disconnected or replaced meanwhile
                }
            } catch (IOException | SecurityException e) {
                Log.w("SerialPort", "connect to " + address + " failed", e);
            }
        }, "SerialPort-connect");
        connecting = thread;
        thread.start();
    }

    public void sendData(String data) {
        Thread thread = connecting;
        try {
            if (thread != null) {
                thread.join(CONNECT_WAIT_MS);
            }
            BluetoothSocket s = socket;
            if (s == null) {
                throw new IllegalStateException("no device connected");
            }
            s.getOutputStream().write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("send failed: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("send interrupted", e);
        }
    }

    public void disconnect() {
        BluetoothSocket s = socket;
        socket = null;
        connecting = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.w("SerialPort", "close failed", e);
            }
        }
    }
}
