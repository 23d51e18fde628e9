/*
 * Tests the RSSI screen against a fake device that answers each 0x6306 read with an RSSI reply.
 * Start reads once per READ_INTERVAL_MS, shows AGC and RSSI, and appends to a csv and a txt log
 * under RssiLog, until stop halts the reads. The second test shows that start does nothing after a
 * TOTA failure. It also shows that a reply too short for its values is only logged, and that an
 * unanswered read is logged as a timeout.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.rssi;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.ToolScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssiActivityTest {

    /** A whole RSSI reply: signature, six groups starting with agc, flag 1. */
    static byte[] reply(int agc) {
        // 36 bytes: a 7-byte head, then bytes 7 through 34 (28 bytes) all set to -40, with byte 7
        // overwritten by agc, and a final byte of 1.
        byte[] info = new byte[36];
        byte[] head = {0x0b, (byte) 0x90, 1, 0, 0x15, 0, 1};
        System.arraycopy(head, 0, info, 0, 7);
        for (int i = 7; i < 35; i++) info[i] = (byte) -40;
        info[7] = (byte) agc;
        info[35] = 1;
        return new CmdInfo((short) 0x6306, info).toBytes();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Counts the 0x6306 frames the screen has sent so far.
     */
    private static long reads() {
        return frames(0x6306).size();
    }

    @Test
    public void startReadsRssiOnceASecondShowsItAndWritesTheLogFilesUntilStop() throws Exception {
        RssiActivity screen = open(RssiActivity.class, "00:11:22:33:55:01");
        // Each reply's AGC is 10 plus the reads so far. The request being answered is already
        // counted, so the first read gives 11 and the second gives 12.
        peer.on(0x6306, payload -> Collections.singletonList(reply(10 + (int) reads())));
        waitForLog(screen, screen.getString(R.string.toolscreens_connected));

        click(screen, R.id.rssi_start);
        waitFor(() -> text(screen, R.id.rssi_value).startsWith("AGC:11\nRSSI:-40\nmax_rssi:-40"));
        // Advancing the main looper by one interval fires the second read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RssiActivity.READ_INTERVAL_MS));
        waitFor(() -> text(screen, R.id.rssi_value).startsWith("AGC:12"));
        click(screen, R.id.rssi_stop);
        // Three more intervals after stop must add no read, leaving the count at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * RssiActivity.READ_INTERVAL_MS));
        assertEquals(2, reads());

        File[] files = RuntimeEnvironment.getApplication().getExternalFilesDir("RssiLog").listFiles();
        File csv = null, txt = null;
        for (File file : files) {
            if (file.getName().endsWith("_rssi_analyse.csv")) csv = file;
            if (file.getName().endsWith("_rssi.txt")) txt = file;
        }
        // each row holds its own reply, and the report holds the values
        List<String> rows = Files.readAllLines(csv.toPath());
        // The last two csv rows come from the two replies, in order, with AGC 11 then 12.
        assertTrue(rows.get(rows.size() - 2).contains(",11,-40,"));
        assertTrue(rows.get(rows.size() - 1).contains(",12,-40,"));
        assertTrue(new String(Files.readAllBytes(txt.toPath())).contains("AGC:12 RSSI:-40 "));
    }

    @Test
    public void readNeedsTotaAWholeReplyAndAnAnswerInTime() throws Exception {
        RssiActivity refused = open(RssiActivity.class, "00:11:22:33:55:02", true);
        peer.totaStatus = 1;
        waitForLog(refused, refused.getString(R.string.toolscreens_tota_failed));
        // After the refused TOTA connect, start must send no read.
        click(refused, R.id.rssi_start);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reads());

        RssiActivity screen = open(RssiActivity.class, "00:11:22:33:55:03");
        // the signature of a reply without its values
        peer.on(0x6306, payload -> Collections.singletonList(new CmdInfo((short) 0x6306, new byte[]{0x0b, (byte) 0x90, 1, 0, 0x15, 0, 1, 9, 9}).toBytes()));
        waitForLog(screen, screen.getString(R.string.toolscreens_connected));
        click(screen, R.id.rssi_start);
        // The raw frame is logged as hex (opcode 06 63, length 09 00, then the nine bytes), but
        // rssi_value stays empty.
        waitForLog(screen, "06,63,09,00,0b,90,01,00,15,00,01,09,09,");
        assertEquals("", text(screen, R.id.rssi_value));

        // the link still works: the next read goes out and finds no answer
        peer.on(0x6306, payload -> Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RssiActivity.READ_INTERVAL_MS));
        waitFor(() -> reads() == 2);
        assertFalse(text(screen, R.id.logV).contains(screen.getString(R.string.toolscreens_timeout)));
        // The second read is still unanswered one interval after it went out, and only after a
        // further 5000 ms does the timeout appear in the log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(text(screen, R.id.logV).contains(screen.getString(R.string.toolscreens_timeout)));
    }
}
