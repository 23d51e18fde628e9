/*
 * Runs at most one Bluetooth RFCOMM link over up to three worker threads that hand off to one
 * another. An accept thread or a connect thread produces a socket, then connected() stops the
 * other threads and starts a reader thread on that socket. A failed connect or a lost link falls
 * back to acceptWait. The service's mutable fields change only under its monitor, and each thread
 * checks under that monitor that it is still the current one before acting, so a thread cancelled
 * meanwhile closes its socket and exits instead of taking over. State returns to NONE only through
 * cancelAllBtThread or a failed listen.
 */
package com.example.otaupgrade.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.otaupgrade.BluetoothSPP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The Serial Port Profile link behind BluetoothSPP: it waits for a device to connect to this one
 * (acceptWait), connects out to a device (connect), and reads and writes on the one connected
 * RFCOMM socket. Received bytes go to the handler as BluetoothSPP.REC_DATA (obj the bytes, arg1
 * their count); the connected device's name as CONNECTED_DEVICE_NAME and failures as BT_TOAST.
 * The app-internal broadcasts "connected" (extras deviceId, name), "disconnected" and
 * "ConnectionFail" tell BluetoothSPP's receiver the link state.
 */
public class BluetoothService {
    public static final int STATE_NONE = 0;       // nothing started, or stopped by cancelAllBtThread
    public static final int STATE_LISTEN = 1;     // waiting for an incoming connection
    public static final int STATE_CONNECTING = 2; // connecting out
    public static final int STATE_CONNECTED = 3;

    private static final String TAG = "BluetoothService";
    /**
     * The same UUID names the listening service record and the outgoing socket, so both ends of a
     * link must use it.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Worker threads post messages here, so the handler's looper decides which thread processes
     * received data, names and toasts.
     */
    private final Handler handler;
    private final Context context;
    /**
     * Null when the system has no BluetoothManager. acceptWait then fails with a
     * NullPointerException, which it catches, and ConnectThread skips cancelDiscovery.
     */
    private final BluetoothAdapter adapter;
    /**
     * Each of these three thread fields is null when its thread is not running. The threads
     * compare themselves with these fields to learn whether they were cancelled.
     */
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * The remote end of the current link: set in connected(), cleared when the link is lost or
     * everything is cancelled.
     */
    private BluetoothDevice device;
    private int state = STATE_NONE;

    public BluetoothService(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public synchronized int getState() {
        return state;
    }

    /** Drops any link and waits for a device to connect; the state stays 0 if listening fails. */
    public synchronized void acceptWait() {
        cancelConnect();
        cancelConnected();
        // An accept thread that is already listening is kept, so calling acceptWait twice opens
        // only one server socket.
        if (acceptThread == null) {
            try {
                // Throws IOException if listening fails, or NullPointerException when adapter is
                // null; both are caught below.
                acceptThread = new AcceptThread(adapter.listenUsingRfcommWithServiceRecord("BluetoothSPP", SPP_UUID));
                acceptThread.start();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "listen failed", e);
                state = STATE_NONE;
                return;
            }
        }
        state = STATE_LISTEN;
    }

    /** Connects out to the device, dropping any link in progress; a null device does nothing. */
    public synchronized void connect(BluetoothDevice target) {
        if (target == null) {
            return;
        }
        // The accept thread is left running, so an incoming connection can still win the race.
        // Whichever thread produces a socket first calls connected(), which stops the other.
        cancelConnect();
        cancelConnected();
        connectThread = new ConnectThread(target);
        connectThread.start();
        state = STATE_CONNECTING;
    }

    public void write(byte[] out) {
        ConnectedThread link;
        // The reference is taken under the lock, but the blocking socket write runs outside it, so
        // a slow write does not stall connected() or connectionLost().
        synchronized (this) {
            // Outside STATE_CONNECTED the bytes are silently dropped. If the link closes after
            // this check, ConnectedThread.write only logs the IOException.
            if (state != STATE_CONNECTED) {
                return;
            }
            link = connectedThread;
        }
        link.write(out);
    }

    /** Stops listening and closes every link; "disconnected" is broadcast if one was up. */
    public synchronized void cancelAllBtThread() {
        // Read before the cancels below, which close the link.
        boolean wasConnected = state == STATE_CONNECTED;
        cancelConnect();
        cancelConnected();
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        device = null;
        state = STATE_NONE;
        if (wasConnected) {
            broadcast(new Intent("disconnected"));
        }
    }

    public synchronized String getDeviceId() {
        return device == null ? null : device.getAddress();
    }

    public synchronized String getDeviceName() {
        return device == null ? null : device.getName();
    }

    /**
     * Called by the accept or connect thread while it already holds the monitor. Java monitors are
     * reentrant, so this synchronized method does not block.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice remote) {
        cancelConnect();
        cancelConnected();
        // When the accept thread itself is the caller, this closes its own server socket. After
        // connected() returns, its next accept() throws and the thread exits.
        if (acceptThread != null) { // one link at a time
            acceptThread.cancel();
            acceptThread = null;
        }
        device = remote;
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        state = STATE_CONNECTED;
        // The name reaches the handler as CONNECTED_DEVICE_NAME, while the broadcast below carries
        // both address and name for BluetoothSPP's receiver.
        Message msg = handler.obtainMessage(BluetoothSPP.CONNECTED_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothSPP.DEVICE_NAME, remote.getName());
        msg.setData(bundle);
        handler.sendMessage(msg);
        broadcast(new Intent("connected").putExtra("deviceId", remote.getAddress()).putExtra("name", remote.getName()));
    }

    private synchronized void connectFailed(ConnectThread thread) {
        // cancelConnect nulls connectThread before closing the socket, so a connect that fails
        // because it was cancelled ends here silently.
        if (thread != connectThread) {
            return; // cancelled meanwhile
        }
        connectThread = null;
        toast("Unable to connect device");
        broadcast(new Intent("ConnectionFail"));
        // Falls back to listening: the state becomes LISTEN, or NONE if listening fails.
        acceptWait();
    }

    private synchronized void connectionLost(ConnectedThread thread) {
        // cancelConnected nulls connectedThread before closing the socket, so a link closed on
        // purpose raises no toast or "disconnected" broadcast.
        if (thread != connectedThread) {
            return; // closed on purpose
        }
        connectedThread = null;
        device = null;
        toast("Device connection was lost");
        broadcast(new Intent("disconnected"));
        // The state stays CONNECTED until acceptWait resets it, all within this synchronized call,
        // so no other thread sees the mix.
        acceptWait();
    }

    private void cancelConnect() {
        if (connectThread != null) {
            // The field is cleared before cancel() so that the thread's later identity check fails
            // and it takes no further action.
            ConnectThread thread = connectThread;
            connectThread = null;
            thread.cancel();
        }
    }

    private void cancelConnected() {
        if (connectedThread != null) {
            // The field is cleared first, for the same reason as in cancelConnect: the reader's
            // connectionLost call then sees a different thread and returns.
            ConnectedThread thread = connectedThread;
            connectedThread = null;
            thread.cancel();
        }
    }

    private void toast(String text) {
        Message msg = handler.obtainMessage(BluetoothSPP.BT_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothSPP.TOAST, text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void broadcast(Intent intent) {
        // setPackage limits delivery to receivers in this app's own package.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    /**
     * Close errors are only logged; every caller is already tearing the link down.
     */
    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "close failed", e);
        }
    }

    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;

        AcceptThread(BluetoothServerSocket serverSocket) {
            super("BluetoothService-accept");
            this.serverSocket = serverSocket;
        }

        @Override
        public void run() {
            // Loops so that a socket arriving after this thread was cancelled is closed rather
            // than leaked. In practice, a successful accept cancels this thread inside
            // connected().
            while (true) {
                BluetoothSocket socket;
                try {
                    // Blocks until a device connects or cancel() closes the server socket, which
                    // makes accept() throw.
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    return; // closed by cancel
                }
                synchronized (BluetoothService.this) {
                    // acceptWait or cancelAllBtThread may have replaced or stopped this thread
                    // while accept() was returning.
                    if (acceptThread != this) {
                        close(socket);
                        return;
                    }
                    connected(socket, socket.getRemoteDevice());
                }
            }
        }

        void cancel() {
            // Closing the server socket is what unblocks accept(); interrupt alone would not.
            close(serverSocket);
            interrupt();
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice target;
        /**
         * Volatile because this thread assigns it while cancel() reads it from another thread.
         */
        private volatile BluetoothSocket socket;

        ConnectThread(BluetoothDevice target) {
            super("BluetoothService-connect");
            this.target = target;
        }

        @Override
        public void run() {
            try {
                if (adapter != null) {
                    adapter.cancelDiscovery(); // an inquiry slows the connection down
                }
                socket = target.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks until the connection is made. If cancel() closes the socket meanwhile,
                // connect() throws and connectFailed ignores the stale thread.
                socket.connect();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "connect to " + target.getAddress() + " failed", e);
                // Null when createRfcommSocketToServiceRecord itself threw.
                if (socket != null) {
                    close(socket);
                }
                connectFailed(this);
                return;
            }
            synchronized (BluetoothService.this) {
                // cancel() does nothing if it ran before the socket was assigned, so a connection
                // that completes after cancelling is caught and closed here instead.
                if (connectThread != this) {
                    close(socket);
                    return;
                }
                // Cleared before connected() calls cancelConnect; otherwise that call would close
                // the socket that was just connected.
                connectThread = null;
                connected(socket, target);
            }
        }

        void cancel() {
            if (socket != null) {
                close(socket);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;

        ConnectedThread(BluetoothSocket socket) {
            super("BluetoothService-connected");
            this.socket = socket;
        }

        @Override
        public void run() {
            // Read chunks are capped at 1024 bytes. Each chunk is copied into its own array so the
            // next read cannot overwrite data the handler has not yet processed; for example, 7
            // bytes read gives a 7-byte array with arg1 7 and arg2 -1.
            byte[] buffer = new byte[1024];
            try {
                InputStream in = socket.getInputStream();
                while (true) {
                    int count = in.read(buffer);
                    // A negative count means the remote end closed the stream.
                    if (count < 0) {
                        break;
                    }
                    byte[] data = new byte[count];
                    System.arraycopy(buffer, 0, data, 0, count);
                    handler.obtainMessage(BluetoothSPP.REC_DATA, count, -1, data).sendToTarget();
                }
            } catch (IOException e) {
                Log.d(TAG, "read ended", e);
            }
            // Runs after end of stream and after any read error, including one caused by cancel().
            // In that case connectedThread is no longer this thread, so connectionLost does
            // nothing.
            connectionLost(this);
        }

        /**
         * Runs on the thread that called BluetoothService.write, not on this reader thread.
         */
        void write(byte[] out) {
            try {
                OutputStream os = socket.getOutputStream();
                os.write(out);
                os.flush();
            } catch (IOException e) {
                Log.w(TAG, "write failed", e);
            }
        }

        void cancel() {
            close(socket);
        }
    }
}
