/*
 * Runs the library's calls in the order a caller would use them: initialise, scan, connect, bond,
 * send and disconnect. The fake peer's echoes come back through Events with printing turned on.
 * Connections and disconnections complete only when the main looper is idled.
 */
package cn.soltefen.ble;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The library's example, a caller's part against a fake GATT peer that echoes what it is sent:
 * initialise, scan, connect, bond, send, and print what comes back.
 * mvn -q test -Dtest=IGateExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGattPeer.Gatt.class)
public class IGateExample {
    @Test
    public void run() throws Exception {
        FakeGattPeer peer = new FakeGattPeer("C0:FF:EE:00:00:01", "echo peer");
        FakeGattPeer.Events cb = new FakeGattPeer.Events();
        cb.print = true;
        iGate gate = new iGate(RuntimeEnvironment.getApplication(), FakeGattPeer.SERVICE, cb);

        gate.initialize(false);
        gate.startScanning(false);
        // The advertisement reaches the scan callbacks synchronously, so cb.found is set before
        // scanning stops.
        peer.advertise();
        gate.stopScanning();

        String address = cb.found;
        gate.iGateDeviceConnect(address, false);
        // Delivers the connection that the fake peer posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("name: " + gate.iGateDeviceGetName(address));
        gate.iGateDeviceBondService(address);
        // Bonding is reported from another thread. The continue call is made only after that
        // report arrives.
        cb.await("bonding");
        gate.iGateDeviceBondServiceContinue(address);

        gate.iGateDeviceSendData(address, "Hello from the iGate example!".getBytes());
        gate.iGateDeviceSendCtr(address, new byte[]{0x01, 0x02});
        gate.iGateDeviceGetRemoteRssi(address);
        gate.iGateDeviceGetTxPower(address);
        gate.iGateDeviceDisconnect(address);
        // Runs the main looper so the disconnection is delivered and printed.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
