/*
 * Tests the throughput screen against a fake device driven by three handlers. It echoes each
 * 0x8009 config, acknowledges each 0x800A package with 0x800B, and answers the 0x800C done frame.
 * The up test sends 100-byte packages for the set time and reports the count. The down test counts
 * the packages the device pushes after its config. Without a config answer, the result shows a
 * timeout within about two seconds.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.throughput;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.ToolScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThroughputActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    private static long count(int opCode) {
        return frames(opCode).size();
    }

    @Test
    public void upTestSendsAckedPackagesForTheSetTimeThenDownTestCountsTheDevicesPackages() throws Exception {
        ThroughputActivity screen = open(ThroughputActivity.class, "00:11:22:33:57:01");
        // the device confirms the config it gets, acknowledges packages and answers the done frame
        peer.on(0x8009, payload -> {
            List<byte[]> answers = new ArrayList<>(Collections.singletonList(new CmdInfo((short) 0x8009, payload).toBytes()));
            if (payload[5] == 1) {
                for (int i = 0; i < 3; i++) answers.add(new CmdInfo((short) 0x800A, new byte[50]).toBytes());
                answers.add(new CmdInfo((short) 0x800C, null).toBytes());
            }
            return answers;
        });
        peer.on(0x800A, payload -> Collections.singletonList(new CmdInfo((short) 0x800B, null).toBytes()));
        peer.on(0x800C, payload -> Collections.singletonList(new CmdInfo((short) 0x800C, null).toBytes()));
        waitForLog(screen, screen.getString(R.string.toolscreens_connected));
        ((EditText) screen.findViewById(R.id.throughput_time)).setText("1");
        ((EditText) screen.findViewById(R.id.throughput_size)).setText("100");
        ((CheckBox) screen.findViewById(R.id.throughput_response)).setChecked(true);

        click(screen, R.id.throughput_up);
        // Each package is acknowledged, so with response on the screen keeps sending, and at least
        // three go out.
        waitFor(() -> count(0x800A) >= 3);
        // pattern 0, 1 s, 100 bytes, up, with response
        assertArrayEquals(new byte[]{0, 1, 0, 100, 0, 0, 1}, Arrays.copyOfRange(frames(0x8009).get(0), 4, 11));
        // No done frame goes out before the one-second test time has passed.
        assertEquals(0, count(0x800C));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> text(screen, R.id.throughput_result).startsWith("UP SPP: "));
        long sent = count(0x800A);
        // Each 100-byte frame carries 96 payload bytes after its 4-byte opcode and length, so the
        // byte total is packets times 96.
        assertTrue(text(screen, R.id.throughput_result).startsWith("UP SPP: " + sent + " packets, " + sent * 96 + " bytes"));
        assertTrue(frames(0x800A).stream().allMatch(f -> f.length == 100));

        ((CheckBox) screen.findViewById(R.id.throughput_response)).setChecked(false);
        click(screen, R.id.throughput_down);
        // Three 50-byte packages make 150 bytes. With response off, the screen sends no 0x800B
        // acknowledgements.
        waitFor(() -> text(screen, R.id.throughput_result).startsWith("DOWN SPP: 3 packets, 150 bytes"));
        assertEquals(0, count(0x800B));
    }

    @Test
    public void upTestWithoutAnswerToTheConfigTimesOut() throws Exception {
        ThroughputActivity screen = open(ThroughputActivity.class, "00:11:22:33:57:02");
        waitForLog(screen, screen.getString(R.string.toolscreens_connected));
        click(screen, R.id.throughput_up);
        // With no handler the config goes unanswered. Nothing is shown at 1900 ms, and the timeout
        // text is shown by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(text(screen, R.id.throughput_result).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(screen.getString(R.string.toolscreens_timeout), text(screen, R.id.throughput_result));
        assertEquals(0, count(0x800A));
    }
}
