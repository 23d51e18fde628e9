/*
 * Runs classic Bluetooth RFCOMM links for the shared connector base. open starts one daemon thread
 * per link. That thread builds the socket, cancels discovery, connects and calls linkUp, then
 * blocks reading and hands each read to received until the stream ends or fails, then calls
 * linkDown. close closes the socket, which also makes a blocked connect or read throw and so ends
 * that thread. write sends on the caller's thread under the link's lock.
 */
package com.brivira.chengmao.bes.bessdk.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.scan.BtHeleper;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * RFCOMM (SPP) links: a socket to the config's service UUID, connected and read on a worker
 * thread per link.
 */
public class SppConnector extends BaseConnector {

    /**
     * One instance shared by every caller, created and read only under the class lock.
     */
    private static SppConnector sConnector;

    private static class SppLink extends Link {
        /**
         * volatile because the worker thread sets these while close and write read them from other
         * threads.
         */
        volatile BluetoothSocket socket;
        volatile OutputStream out;

        SppLink(String address, BesServiceConfig config) {
            super(address, config);
        }
    }

    private SppConnector(Context context) {
        super(context, DeviceProtocol.PROTOCOL_SPP);
    }

    /**
     * @param listener if not null, gets the events of every SPP link
     */
    public static synchronized SppConnector getsConnector(Context context, BesConnectListener listener) {
        // Created on first use; later calls only swap the context, and the listener is added for
        // every SPP link.
        if (sConnector == null) {
            sConnector = new SppConnector(context);
        } else {
            sConnector.setContext(context);
        }
        sConnector.addAllDeviceListener(listener);
        return sConnector;
    }

    /** The connector if one was made, else null. */
    static synchronized SppConnector peek() {
        return sConnector;
    }

    @Override
    Link newLink(String address, BesServiceConfig config) {
        return new SppLink(address, config);
    }

    @Override
    void open(Link link) {
        // The thread's name carries the device address, so each link's worker can be told apart.
        Thread thread = new Thread(() -> run((SppLink) link), "spp-" + link.address);
        // A daemon thread does not keep the process alive while it blocks in connect or read.
        thread.setDaemon(true);
        thread.start();
    }

    private void run(SppLink link) {
        InputStream in;
        try {
            BluetoothAdapter adapter = BtHeleper.getBluetoothAdapter(mContext);
            // Falls back to BES_SPP_CONNECT when the config names no service UUID.
            UUID uuid = link.config.getServiceUUID() != null ? link.config.getServiceUUID() : BesSdkConstants.BES_SPP_CONNECT;
            BluetoothSocket socket = adapter.getRemoteDevice(link.address).createRfcommSocketToServiceRecord(uuid);
            // Stored before connect, so close can abort a connect that is still blocking.
            link.socket = socket;
            try {
                // a running discovery slows the connect down
                adapter.cancelDiscovery();
            } catch (SecurityException e) {
                Log.i(TAG, "cannot cancel discovery: " + e.getMessage());
            }
            // Blocks until connected or failed; a close from another thread makes it throw.
            socket.connect();
            in = socket.getInputStream();
            link.out = socket.getOutputStream();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "connect failed: " + e);
            linkDown(link);
            return;
        }
        // A link that isOpen no longer reports as open, for example one closed during the connect,
        // gets no linkUp.
        if (!isOpen(link)) return;
        linkUp(link);
        byte[] buffer = new byte[4096];
        try {
            int n;
            // read returns -1 at end of stream. The buffer is reused, so each read is copied to
            // exactly n bytes before it is handed on, and empty reads are skipped.
            while ((n = in.read(buffer)) >= 0) {
                if (n > 0) received(link, Arrays.copyOf(buffer, n));
            }
        } catch (IOException e) {
            Log.i(TAG, "read ended: " + e.getMessage());
        }
        // Reached both at end of stream and after close breaks the read.
        linkDown(link);
    }

    @Override
    void close(Link link) {
        BluetoothSocket socket = ((SppLink) link).socket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e);
            }
        }
    }

    @Override
    public boolean write(HmDevice device, byte[] data) {
        Link link = getLink(device);
        if (!(link instanceof SppLink) || link.state != BesSdkConstants.BesConnectState.BES_CONNECT) {
            return false;
        }
        SppLink sppLink = (SppLink) link;
        try {
            // The lock keeps two callers' bytes from interleaving on the stream.
            synchronized (sppLink) {
                sppLink.out.write(data);
                sppLink.out.flush();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write failed: " + e);
            // A failed write takes the whole link down.
            linkDown(sppLink);
            return false;
        }
    }
}
