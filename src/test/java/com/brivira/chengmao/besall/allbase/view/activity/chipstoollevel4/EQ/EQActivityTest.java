/*
 * Imports an EQ text file into EQActivity over a fake SPP device and checks which lines reach the
 * filter view. It then checks the exact 0x6340 frame that Set sends. Finally it checks how the
 * screen reacts to a status reply and to a reply with no payload.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.EQ;

import static com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.ToolScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.FakeBesDevice;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EQActivityTest {

    @After
    public void tearDown() {
        // Finishes every screen opened with open and disconnects its device, so no link carries
        // over into the next test.
        closeAll();
    }

    @Test
    public void importedEqFileIsSentAsOneFrameAndTheDevicesAnswerShown() throws Exception {
        // Set before any device is connected does nothing
        Robolectric.buildActivity(EQActivity.class).setup().get().findViewById(R.id.eq_set).performClick();

        EQActivity screen = open(EQActivity.class, "00:11:22:33:60:01");
        // The reply handler is registered before the connection completes, so it is in place for
        // the first Set.
        peer.on(0x6340, payload -> Collections.singletonList(FakeBesDevice.frame(0x6340, 0)));
        waitForLog(screen, screen.getString(R.string.toolscreens_connected));

        click(screen, R.id.eq_import);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The file picker is asked for the EQData folder under the "1281" extra, and 1282 is the
        // result code the screen accepts back.
        assertEquals("EQData", pick.getStringExtra("1281"));
        File file = new File(screen.getExternalFilesDir("EQData"), "eq.txt");
        // Four header lines come before two filter rows; the second row leaves its second field
        // empty.
        Files.write(file.toPath(), "mode=2\ntype=IIR\nbass=1.5\ntreble=-2\n1,3,1000,0.7\n2,,2000,1\n".getBytes());
        shadowOf(screen).receiveResult(pick, 1282, new Intent().putExtra("getFilePath", file.getAbsolutePath()));
        // Only the filter rows reach eq_filters, and the trailing newline is dropped.
        assertEquals("1,3,1000,0.7\n2,,2000,1", text(screen, R.id.eq_filters));

        click(screen, R.id.eq_set);
        waitForLog(screen, screen.getString(R.string.toolscreens_eq_done));
        // The payload is 5 header bytes plus 4 + 4 + 1 = 14, then 13 bytes for each row (1 + 3 ×
        // 4), so 14 + 26 = 40 fills the buffer exactly. The byte after treble is 2, the number of
        // rows, and the empty field is sent as 0f.
        ByteBuffer expected = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
        expected.put(new byte[]{2, 3, 'I', 'I', 'R'}).putFloat(1.5f).putFloat(-2f).put((byte) 2);
        expected.put((byte) 1).putFloat(3f).putFloat(1000f).putFloat(0.7f);
        expected.put((byte) 2).putFloat(0f).putFloat(2000f).putFloat(1f);
        // frames() keeps only the sent frames with that opcode; the first one must equal a CmdInfo
        // built from the expected payload.
        assertArrayEquals(new CmdInfo((short) 0x6340, expected.array()).toBytes(), frames(0x6340).get(0));

        // A reply to 0x6340 that carries no payload must end in the eq_failed message.
        peer.on(0x6340, payload -> Collections.singletonList(new CmdInfo((short) 0x6340, null).toBytes()));
        click(screen, R.id.eq_set);
        waitForLog(screen, screen.getString(R.string.toolscreens_eq_failed));
    }
}
