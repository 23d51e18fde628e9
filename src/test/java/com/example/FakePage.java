/*
 * Stands in for a host page: it owns an Activity and a UniSDKInstance, and queues the global
 * events the instance fires and the data handed to callbacks, each in arrival order. Tests attach
 * modules with load and pass callback() to JS methods. They then take items out with result and
 * event, which poll the main looper until a match arrives, or check that none came with noResult
 * and noEvent.
 */
package com.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** Test side of the host: a page on an Activity that records the callbacks and global events. */
public class FakePage {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * this::onEvent receives every global event the instance fires.
     */
    public final UniSDKInstance instance = new UniSDKInstance(activity, this::onEvent);
    private final List<Object[]> events = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();

    public <M extends UniModule> M load(M module) {
        module.mUniSDKInstance = instance;
        return module;
    }

    public UniJSCallback callback() {
        return data -> {
            // Locked because modules may call back from their own threads while the test thread
            // polls the same list.
            synchronized (results) {
                results.add(data);
            }
        };
    }

    private void onEvent(String name, Map<String, Object> params) {
        synchronized (events) {
            events.add(new Object[]{name, new HashMap<>(params)}); // as the host takes it when fired
        }
    }

    /** The oldest callback result not read yet, waiting up to 5 s for it. */
    public JSONObject result() {
        return (JSONObject) poll(results, null);
    }

    /** The oldest event of that name not read yet, waiting up to 5 s for it. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> event(String name) {
        return (Map<String, Object>) ((Object[]) poll(events, name))[1];
    }

    /**
     * Runs the looper once before looking, so work already posted is delivered; it does not wait
     * for other threads.
     */
    public boolean noResult() {
        idle();
        synchronized (results) {
            return results.isEmpty();
        }
    }

    public boolean noEvent(String name) {
        idle();
        synchronized (events) {
            return events.stream().noneMatch(e -> e[0].equals(name));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the first matching item in arrival order and removes it, so each result or event is
     * read only once; with a name, items are {name, params} pairs. The removal inside the for-each
     * is followed at once by return, so the iterator is never used again. Each round idles and
     * sleeps 10 ms, so 1000 rounds give at least 10 s before fail; the return null after it is
     * never reached.
     */
    private static Object poll(List<?> list, String name) {
        for (int i = 0; i < 1000; i++) {
            idle();
            synchronized (list) {
                for (Object o : list) {
                    if (name == null || ((Object[]) o)[0].equals(name)) {
                        list.remove(o);
                        return o;
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling goes on.
                Thread.currentThread().interrupt();
            }
        }
        fail("nothing came: " + (name == null ? "callback" : name));
        return null;
    }
}
