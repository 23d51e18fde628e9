/*
 * Runs Bluetooth LE links for the shared connector base. open starts connectGatt with a Callback
 * bound to one BleLink. That callback then requests the MTU, discovers services and writes the
 * notification descriptor before calling linkUp; a failed connect, discovery or descriptor step
 * calls linkDown. write splits data into chunks in the link's queue. pump sends one chunk at a
 * time, and onCharacteristicWrite clears the in-flight flag and calls pump again. Per-link fields
 * are guarded by synchronizing on the BleLink, because writes come from callers' threads and
 * completions come from the GATT callback thread.
 */
package com.brivira.chengmao.bes.bessdk.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.scan.BtHeleper;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.bessdk.utils.SPHelper;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * GATT links: connect, ask for a large MTU, find the config's service and characteristic, enable
 * notifications through its descriptor, then report 666. Writes go out in chunks of MTU - 3
 * bytes, one at a time, each after the previous one completed.
 */
public class BleConnector extends BaseConnector {

    /**
     * Requested once after connecting; the size actually used is whatever onMtuChanged reports
     * back.
     */
    private static final int REQUESTED_MTU = 512;
    /**
     * One instance shared by every caller; it is created and read only under the class lock in
     * getsConnector and peek.
     */
    private static BleConnector sConnector;

    /**
     * All per-connection GATT state; fields that change after open are read and written under the
     * object's own lock.
     */
    private static class BleLink extends Link {
        BluetoothGatt gatt;
        BluetoothGattCharacteristic characteristic;
        /**
         * Default ATT MTU until a successful onMtuChanged, giving 20-byte chunks (23 - 3).
         */
        int mtu = 23;
        /**
         * Lets discover call discoverServices at most once per link, even if discover is reached
         * more than once.
         */
        boolean discovering;
        /**
         * Chunks waiting to be written, oldest first.
         */
        final ArrayDeque<byte[]> queue = new ArrayDeque<>();
        /**
         * True from the moment a chunk is handed to the stack until its onCharacteristicWrite
         * arrives.
         */
        boolean writing;
        /**
         * True while a thread is inside pump's loop, so a second caller returns at once instead of
         * writing in parallel.
         */
        boolean pumping;

        BleLink(String address, BesServiceConfig config) {
            super(address, config);
        }
    }

    private BleConnector(Context context) {
        super(context, DeviceProtocol.PROTOCOL_BLE);
    }

    /**
     * @param listener if not null, gets the events of the config's device while it has a link, or
     *                 of every BLE link when config is null
     */
    public static synchronized BleConnector getsConnector(Context context, BesConnectListener listener, BesServiceConfig config) {
        // Created on first use; later calls only swap the context.
        if (sConnector == null) {
            sConnector = new BleConnector(context);
        } else {
            sConnector.setContext(context);
        }
        // With both arguments, the listener joins only the config device's existing link, without
        // duplicates; if that device has no link yet, the listener is not added anywhere.
        if (listener != null && config != null) {
            Link link = sConnector.getLink(config.getDevice());
            if (link != null && !link.listeners.contains(listener)) link.listeners.add(listener);
        } else {
            sConnector.addAllDeviceListener(listener);
        }
        return sConnector;
    }

    /** The connector if one was made, else null. */
    static synchronized BleConnector peek() {
        return sConnector;
    }

    @Override
    Link newLink(String address, BesServiceConfig config) {
        return new BleLink(address, config);
    }

    @Override
    void open(Link link) {
        BleLink bleLink = (BleLink) link;
        try {
            // A null adapter, a malformed address or a missing permission surfaces here as a
            // RuntimeException and is only logged.
            BluetoothDevice device = BtHeleper.getBluetoothAdapter(mContext).getRemoteDevice(link.address);
            // autoConnect false asks for a direct connect, and TRANSPORT_LE keeps a dual-mode
            // device on LE rather than classic.
            bleLink.gatt = device.connectGatt(mContext, false, new Callback(bleLink), BluetoothDevice.TRANSPORT_LE);
        } catch (RuntimeException e) {
            Log.e(TAG, "connectGatt failed: " + e);
        }
        // gatt stays null when connectGatt threw or returned null, so the link is reported down at
        // once because no callback will follow.
        if (bleLink.gatt == null) linkDown(link);
    }

    @Override
    void close(Link link) {
        // disconnect and then close release the client; a link that never got a gatt has nothing
        // to release.
        BluetoothGatt gatt = ((BleLink) link).gatt;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    @Override
    public boolean write(HmDevice device, byte[] data) {
        Link link = getLink(device);
        // Only a link that reached BES_CONNECT is written, so gatt and characteristic are already
        // set.
        if (!(link instanceof BleLink) || link.state != BesSdkConstants.BesConnectState.BES_CONNECT) {
            return false;
        }
        BleLink bleLink = (BleLink) link;
        synchronized (bleLink) {
            // Chunk size is the MTU minus the 3-byte ATT write header. With MTU 512, 1200 bytes
            // become 509, 509 and 182. Empty data queues nothing and still returns true.
            int size = Math.max(1, bleLink.mtu - 3);
            for (int start = 0; start < data.length; start += size) {
                bleLink.queue.add(Arrays.copyOfRange(data, start, Math.min(data.length, start + size)));
            }
        }
        // Called outside the lock because pump takes the lock itself, step by step.
        pump(bleLink);
        // True means queued, not delivered; a later failed chunk clears the queue without telling
        // this caller.
        return true;
    }

    /**
     * Writes queued chunks while none is in flight. A completion that arrives inside the write call
     * only clears the flag; this loop then goes on.
     */
    private void pump(BleLink link) {
        synchronized (link) {
            if (link.pumping) return;
            link.pumping = true;
        }
        while (true) {
            byte[] chunk;
            synchronized (link) {
                // The loop stops when a write is in flight, because its completion calls pump
                // again, or when nothing is left.
                if (link.writing || link.queue.isEmpty()) {
                    link.pumping = false;
                    return;
                }
                chunk = link.queue.poll();
                link.writing = true;
            }
            // The chunk is written outside the lock. A completion arriving meanwhile on another
            // thread clears writing, and its own pump call returns at once because pumping is
            // still true, so this loop sends the next chunk.
            if (!writeChunk(link, chunk)) {
                Log.e(TAG, "write failed, dropping queued data");
                synchronized (link) {
                    link.writing = false;
                    link.queue.clear();
                    link.pumping = false;
                }
                return;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean writeChunk(BleLink link, byte[] chunk) {
        // The API 33 call takes the value directly and returns a status code; older releases read
        // the value set on the shared characteristic object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return link.gatt.writeCharacteristic(link.characteristic, chunk,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
        }
        link.characteristic.setValue(chunk);
        // Write-with-response makes the stack call onCharacteristicWrite for each chunk, which is
        // what restarts pump.
        link.characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        return link.gatt.writeCharacteristic(link.characteristic);
    }

    /**
     * One instance per link, so every event is tied to its BleLink without looking up an address.
     */
    private class Callback extends BluetoothGattCallback {
        private final BleLink link;

        Callback(BleLink link) {
            this.link = link;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The MTU exchange comes before discovery; if the request cannot be started, discovery
            // goes ahead with the default MTU.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!gatt.requestMtu(REQUESTED_MTU)) discover(gatt);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                linkDown(link);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // On a failed exchange the previous MTU stays, and discovery continues either way.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                synchronized (link) {
                    link.mtu = mtu;
                }
            }
            discover(gatt);
        }

        private void discover(BluetoothGatt gatt) {
            synchronized (link) {
                if (link.discovering) return;
                link.discovering = true;
            }
            if (!gatt.discoverServices()) linkDown(link);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A missing service or characteristic leaves descriptor null, which fails the check
            // below.
            BluetoothGattService service = gatt.getService(link.config.getServiceUUID());
            BluetoothGattCharacteristic characteristic = service == null ? null
                    : service.getCharacteristic(link.config.getCharacteristicsUUID());
            // Falls back to BES_CCCD_UUID when the config names no descriptor.
            UUID descriptorUUID = link.config.getDescriptorUUID() != null ? link.config.getDescriptorUUID() : BesSdkConstants.BES_CCCD_UUID;
            BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(descriptorUUID);
            // setCharacteristicNotification runs only when the earlier conditions pass, because of
            // short-circuit evaluation; any failure here ends the link.
            if (status != BluetoothGatt.GATT_SUCCESS || descriptor == null
                    || !gatt.setCharacteristicNotification(characteristic, true)) {
                Log.e(TAG, "service, characteristic or descriptor missing on " + link.address);
                linkDown(link);
                return;
            }
            // Stored before the descriptor write, so write can use it as soon as linkUp runs.
            link.characteristic = characteristic;
            boolean written;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                written = gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS;
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                written = gatt.writeDescriptor(descriptor);
            }
            if (!written) linkDown(link);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A descriptor write completion that arrives once the link has left BES_CONNECTING is
            // ignored, so this callback only completes a connect that is still in progress.
            if (link.state != BesSdkConstants.BesConnectState.BES_CONNECTING) return;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                linkDown(link);
                return;
            }
            // The 2M PHY request needs API 26, is on unless the preference is false, and is not
            // awaited before linkUp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && (boolean) SPHelper.getPreference(mContext, BesSdkConstants.BES_USE_PHY_2M, true)) {
                gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
            linkUp(link);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // On an error status the remaining chunks are dropped, so the pump call below finds
            // the queue empty and stops.
            synchronized (link) {
                link.writing = false;
                if (status != BluetoothGatt.GATT_SUCCESS) link.queue.clear();
            }
            pump(link);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(link, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            received(link, characteristic.getValue());
        }
    }
}
