/*
 * Tests the extended RSSI screen with a fake device that answers every 0x6306 read with one fixed
 * little-endian report. After one start and stop, the shown text and the single csv row under
 * RssiExtendLog must carry the report's byte, float, int and short fields.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.rssiextend;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.ToolScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssiExtendActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void startShowsTheExtendedReportAndWritesOneCsvRowPerReply() throws Exception {
        // 48 bytes exactly: a 6-byte head, 22 single bytes, a float, two ints and four shorts (6 +
        // 22 + 4 + 8 + 8).
        ByteBuffer info = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        info.put(new byte[]{0x0b, (byte) 0x90, 0, 0, 0, 0});
        info.put(new byte[]{20, -50, -45, -55, 21, -51, -46, -56, 3, 22, -52, -47, -57, 23, -53, -48, -58, 4, 1, 7, 8, 9});
        info.putFloat(1.5f).putInt(1000).putInt(-20).putShort((short) 1).putShort((short) 100).putShort((short) 2).putShort((short) 200);
        RssiExtendActivity screen = open(RssiExtendActivity.class, "00:11:22:33:56:01");
        peer.on(0x6306, payload -> Collections.singletonList(new CmdInfo((short) 0x6306, info.array()).toBytes()));
        waitForLog(screen, screen.getString(R.string.toolscreens_connected));

        click(screen, R.id.rssi_start);
        waitFor(() -> text(screen, R.id.rssi_value).contains("tws_diff_us = -20"));
        click(screen, R.id.rssi_stop);
        // AGC 20 and RSSI -50 are the first two of the 22 bytes.
        assertTrue(text(screen, R.id.rssi_value).startsWith("AGC:20\nRSSI:-50\n"));
        assertTrue(text(screen, R.id.rssi_value).contains("sample_ref = 1.5"));

        File[] csv = RuntimeEnvironment.getApplication().getExternalFilesDir("RssiExtendLog").listFiles((dir, name) -> name.endsWith(".csv"));
        List<String> rows = Files.readAllLines(csv[0].toPath());
        // Stop follows the first shown report, so exactly one reply has been written as a row.
        assertEquals(1, rows.size());
        // The row ends with the last four single bytes, followed by the float, the ints and the
        // shorts decoded in order.
        assertTrue(rows.get(0).endsWith(",1,7,8,9,1.5,1000,-20,1,100,2,200"));
    }
}
