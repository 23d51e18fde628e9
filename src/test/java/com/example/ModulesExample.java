/*
 * Runs the package's modules once under Robolectric as a page would, printing each call, callback
 * and global event to standard output instead of asserting. Setup plugs in two fake USB devices
 * with seven interfaces each, whose reads return a fixed two-byte reply, and adds a bonded,
 * connected Bluetooth headset. The modules are loaded in turn onto one UniSDKInstance and their
 * annotated methods are called by name through reflection; settle runs after each call so events
 * posted from module threads arrive before the next step. The run ends by giving equalizer
 * settings to the ttgk component and reading back its computed curve.
 */
package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.ParcelUuid;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.earphone.earphone;
import com.example.otaupgrade.BluetoothSPP;
import com.example.otaupgrade.SppProtocolModule;
import com.example.otaupgrade.upgradeModule;
import com.example.small_tail.SmallTail;
import com.example.ttgk.ttgk;
import com.taobao.weex.annotation.JSMethod;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, played under Robolectric: a page on an Activity loads each uni-app module and the
 * ttgk component, calls their JS methods by name as a page does, and prints every callback and
 * global event. The devices: a USB earphone adapter and tail (FakeUsbPeer) and a bonded Serial Port
 * Profile headset. Run: mvn -q test -Dtest=ModulesExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeUsbPeer.class, FakeUsbPeer.PermissionDialog.class})
public class ModulesExample {
    // The page shared by all loaded modules; its event listener prints each global event.
    private UniSDKInstance page;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new UniSDKInstance(activity, (name, params) -> System.out.println("    event " + name + " " + JSON.toJSONString(params)));
        // Both devices are plugged in with permission already granted, so no permission dialog has
        // to be answered.
        FakeUsbPeer.plugIn(FakeUsbPeer.device("/dev/bus/usb/001/002", 12722, "BRIVIRA Audio", 7), true);
        FakeUsbPeer.plugIn(FakeUsbPeer.device("/dev/bus/usb/001/003", 12230, "BRIVIRA-T1", 7), true);
        // Every command sent to either device is answered with these same two bytes on the next IN
        // transfer.
        FakeUsbPeer.reply = cmd -> new byte[]{0x10, 0x20};
        BluetoothDevice headset = bluetoothWithHeadset("00:11:22:33:44:55", "ACMEAUDIO-1");

        UniModule ear = load(new earphone());
        call(ear, "init");
        call(ear, "isPermission", "{}");
        call(ear, "send", "{\"value\":\"01 a0 ff\"}");
        UniModule tail = load(new SmallTail());
        call(tail, "init");
        call(tail, "send", "{\"value\":\"a1 02\",\"type\":1}");

        UniModule spp = load(new BluetoothSPP());
        call(spp, "bletoothIsEnable");
        call(spp, "init");
        call(spp, "getBoundDevideList", "{}");
        // Created before connect so the test holds the socket the module will use and can feed its
        // input stream; its UUID is the one set on the headset in bluetoothWithHeadset.
        BluetoothSocket socket = headset.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        call(spp, "connect", "{\"address\":\"00:11:22:33:44:55\",\"deviceName\":\"ACMEAUDIO-1\",\"language\":\"en\"}");
        call(spp, "getConnectDeviceInfo");
        call(spp, "sendData", "{\"data\":\"01 a0 FF\"}");
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{0x0a, (byte) 0xff}); // the headset answers
        shadowOf(socket).getInputStreamFeeder().flush();
        // Lets the module's reading thread take in the two bytes and post what it makes of them.
        settle();
        call(spp, "disconnected", "{}");
        ShadowBluetoothDevice.reset(); // Robolectric hands out one RFCOMM socket: a fresh one for the next module

        UniModule serial = load(new SppProtocolModule());
        call(serial, "init");
        call(serial, "findDevide");
        call(serial, "getDevideList");
        call(serial, "stopFind");
        UniModule upgrade = load(new upgradeModule());
        call(upgrade, "startScan", "{}");
        call(upgrade, "selectFile", "{}");
        System.out.println("> the user picks a file in the picker");
        // The picker's request code is taken from the activity started for result and sent back
        // with RESULT_OK and a content URI, as the system would after a pick.
        upgrade.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse("content://downloads/firmware.bin")));

        // The component is built straight on the page, with null for its other constructor
        // arguments; the first child of its host view is the view whose class is printed.
        ttgk eq = new ttgk(page, null, null);
        System.out.println("> ttgk: " + eq.getHostView().getChildAt(0).getClass().getSimpleName());
        // Twelve bands, all with Q 1 and gain 0, except +6 on the fifth (1000 in the frequency
        // list).
        eq.setData(JSONObject.parseObject("{\"simulatedFreqs\":[20,100,250,500,1000,5000,10000,12000,15000,16000,18000,20000],"
                + "\"simulatedGains\":[0,0,0,0,6,0,0,0,0,0,0,0],\"simulatedQs\":[1,1,1,1,1,1,1,1,1,1,1,1],\"dacOffset\":-1}"));
        // combinedAmplitudes is read by reflection from that child view; the indices 0, 566 and
        // 999 are the points printed below, so the array must hold at least 1000 values.
        float[] db = ReflectionHelpers.getField(eq.getHostView().getChildAt(0), "combinedAmplitudes");
        System.out.printf("    curve: %.1f dB at 20 Hz, %.1f dB at 1 kHz, %.1f dB at 20 kHz%n", db[0], db[566], db[999]);
    }

    private UniModule load(UniModule module) {
        module.mUniSDKInstance = page;
        return module;
    }

    /** As the host does: the page names the method, passes its JSON arguments and a callback. */
    private void call(UniModule module, String name, String... json) throws Exception {
        String label = module.getClass().getSimpleName() + "." + name;
        System.out.println("> " + label + (json.length > 0 ? "(" + json[0] + ")" : "()"));
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && (method.isAnnotationPresent(UniJSMethod.class) || method.isAnnotationPresent(JSMethod.class))) {
                UniJSCallback callback = data -> System.out.println("    callback " + JSON.toJSONString(data));
                method.invoke(module, json.length > 0 ? new Object[]{JSON.parseObject(json[0]), callback} : new Object[]{callback});
            }
        }
        settle();
    }

    /** Lets the events of the modules' threads arrive. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of idling with a 10 ms sleep give background threads about 300 ms to post
        // work, which the next idle runs.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // Grants location and the Bluetooth scan, connect and advertise permissions, turns the adapter
    // on, and makes the headset the adapter's one bonded device: named, connected, and offering
    // the same UUID that run uses for its socket.
    private static BluetoothDevice bluetoothWithHeadset(String address, String name) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance(address);
        shadowOf(headset).setName(name);
        shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(headset).setConnected(true);
        shadowOf(headset).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        shadowOf(adapter).setBondedDevices(Set.of(headset));
        return headset;
    }
}
