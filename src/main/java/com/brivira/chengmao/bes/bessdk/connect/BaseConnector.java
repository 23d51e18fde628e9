/*
 * Keeps a table of links for one protocol, keyed by the device's address. Subclasses do the
 * transport work in open, close and write, and report back through linkUp, linkDown and received.
 * connect either joins an existing link or creates one and calls open outside the lock. linkDown
 * removes the link before it notifies, so each link ends once. Incoming bytes pass through a frame
 * assembler when the link has one, then go out to the link's listeners and the all-device
 * listeners.
 */
package com.brivira.chengmao.bes.bessdk.connect;

import android.content.Context;
import android.util.Log;

import com.brivira.chengmao.bes.bessdk.BesSdkConstants;
import com.brivira.chengmao.bes.bessdk.service.base.BesServiceConfig;
import com.brivira.chengmao.bes.sdk.device.HmDevice;
import com.brivira.chengmao.bes.sdk.message.BaseMessage;
import com.brivira.chengmao.bes.sdk.utils.DeviceProtocol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Links of one protocol, one per device address. Several services can share a link; each gets the
 * link's status codes and data. Listeners registered without a device get every link's events.
 */
public abstract class BaseConnector {

    /**
     * Taken from the runtime class, so log lines name the concrete connector.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected final DeviceProtocol mProtocol;
    /**
     * Guarded by this. Insertion order fixes the order in which getCurConnectDevices lists
     * devices.
     */
    protected final Map<String, Link> mLinks = new LinkedHashMap<>();
    /**
     * Copy-on-write lists let notifyStatus and dispatch iterate while a listener removes itself or
     * another listener.
     */
    protected final List<BesConnectListener> mAllDeviceListeners = new CopyOnWriteArrayList<>();

    static class Link {
        final String address;
        final HmDevice device;
        final BesServiceConfig config;
        final List<BesConnectListener> listeners = new CopyOnWriteArrayList<>();
        /** set for TOTA links, whose data are CmdInfo frames */
        final FrameAssembler assembler;
        /**
         * Volatile because linkUp and linkDown write it outside the lock, and connect and
         * getDeviceConnectState read it without the lock.
         */
        volatile BesSdkConstants.BesConnectState state = BesSdkConstants.BesConnectState.BES_CONNECTING;

        Link(String address, BesServiceConfig config) {
            this.address = address;
            this.device = config.getDevice();
            this.config = config;
            // When getTotaConnect is false the assembler is null, and received passes the raw
            // bytes on unchanged.
            this.assembler = config.getTotaConnect() ? new FrameAssembler() : null;
        }
    }

    BaseConnector(Context context, DeviceProtocol protocol) {
        setContext(context);
        mProtocol = protocol;
    }

    /** The connectors are process-wide; each getsConnector call hands over the current context. */
    void setContext(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    void addAllDeviceListener(BesConnectListener listener) {
        if (listener != null && !mAllDeviceListeners.contains(listener)) {
            mAllDeviceListeners.add(listener);
        }
    }

    String addressOf(HmDevice device) {
        return device == null ? null : device.getAddress(mProtocol);
    }

    synchronized Link getLink(HmDevice device) {
        String address = addressOf(device);
        return address == null ? null : mLinks.get(address);
    }

    /**
     * Joins the device's link, or opens a new one. A listener joining a link that is already up
     * gets 666 at once.
     */
    public void connect(BesServiceConfig config, BesConnectListener listener) {
        String address = addressOf(config.getDevice());
        // With no address for this protocol, nothing is stored or opened, and only the calling
        // listener hears 444.
        if (address == null) {
            listener.onStatusChanged(config.getDevice(), BesSdkConstants.BES_CONNECT_ERROR, mProtocol);
            return;
        }
        Link link;
        boolean isNew = false;
        synchronized (this) {
            link = mLinks.get(address);
            if (link == null) {
                link = newLink(address, config);
                mLinks.put(address, link);
                isNew = true;
            }
            // A listener already on the link is not added twice, so it gets each status once.
            if (!link.listeners.contains(listener)) link.listeners.add(listener);
        }
        // open runs outside the lock. On a link that is still connecting, a joining listener waits
        // for linkUp, while a link that is already up answers it at once.
        if (isNew) {
            open(link);
        } else if (link.state == BesSdkConstants.BesConnectState.BES_CONNECT) {
            listener.onStatusChanged(link.device, BesSdkConstants.BES_CONNECT_SUCCESS, mProtocol);
        }
    }

    Link newLink(String address, BesServiceConfig config) {
        return new Link(address, config);
    }

    /** Starts connecting a new link; ends in linkUp or linkDown. */
    abstract void open(Link link);

    /** Closes the transport of a link. */
    abstract void close(Link link);

    public abstract boolean write(HmDevice device, byte[] data);

    public void removeListener(HmDevice device, BesConnectListener listener) {
        Link link = getLink(device);
        if (link != null) link.listeners.remove(listener);
        mAllDeviceListeners.remove(listener);
    }

    /**
     * Closes the device's link; the services still on it get 444.
     */
    public void disconnect(HmDevice device) {
        Link link = getLink(device);
        if (link != null) linkDown(link);
    }

    public BesSdkConstants.BesConnectState getDeviceConnectState(BesServiceConfig config) {
        Link link = config == null ? null : getLink(config.getDevice());
        return link == null ? BesSdkConstants.BesConnectState.BES_NO_CONNECT : link.state;
    }

    /**
     * The devices whose link is up.
     */
    public synchronized ArrayList<HmDevice> getCurConnectDevices() {
        ArrayList<HmDevice> devices = new ArrayList<>();
        for (Link link : mLinks.values()) {
            if (link.state == BesSdkConstants.BesConnectState.BES_CONNECT) devices.add(link.device);
        }
        return devices;
    }

    void linkUp(Link link) {
        link.state = BesSdkConstants.BesConnectState.BES_CONNECT;
        Log.i(TAG, "connected " + link.address);
        notifyStatus(link, BesSdkConstants.BES_CONNECT_SUCCESS);
    }

    /**
     * Connect failure, loss or disconnect: the link is dropped and its listeners get 444 once.
     */
    void linkDown(Link link) {
        synchronized (this) {
            // This identity check makes a second linkDown return here, as does one for a link that
            // a newer connect replaced at the same address. Listeners therefore hear 444 at most
            // once per link.
            if (mLinks.get(link.address) != link) return;
            mLinks.remove(link.address);
        }
        link.state = BesSdkConstants.BesConnectState.BES_NO_CONNECT;
        Log.i(TAG, "disconnected " + link.address);
        // The link is already out of the table, so isOpen reports false for it while close runs.
        close(link);
        notifyStatus(link, BesSdkConstants.BES_CONNECT_ERROR);
    }

    boolean isOpen(Link link) {
        synchronized (this) {
            return mLinks.get(link.address) == link;
        }
    }

    void received(Link link, byte[] data) {
        if (link.assembler == null) {
            dispatch(link, data);
        } else {
            // Each frame that feed returns is dispatched in turn, in the order given.
            for (byte[] frame : link.assembler.feed(data)) dispatch(link, frame);
        }
    }

    private void dispatch(Link link, byte[] data) {
        // Each listener gets its own BaseMessage over the same byte array, and the link's
        // listeners hear it before the all-device listeners.
        for (BesConnectListener listener : link.listeners) listener.onDataReceived(new BaseMessage(data));
        for (BesConnectListener listener : mAllDeviceListeners) listener.onDataReceived(new BaseMessage(data));
    }

    private void notifyStatus(Link link, int status) {
        for (BesConnectListener listener : link.listeners) listener.onStatusChanged(link.device, status, mProtocol);
        for (BesConnectListener listener : mAllDeviceListeners) listener.onStatusChanged(link.device, status, mProtocol);
    }
}
