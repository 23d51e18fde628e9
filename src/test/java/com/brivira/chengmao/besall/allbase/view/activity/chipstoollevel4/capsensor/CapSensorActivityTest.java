/*
 * Streams capacitive-sensor frames from a fake SPP device into CapSensorActivity's list and checks
 * the start and stop commands the app writes. It then checks the CSV the screen saves under
 * capsensor. The saved file is edited to add a line that is not a sample and a repeated row, and
 * loading it through the file picker must show 3 entries.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.capsensor;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.ToolScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CapSensorActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /** CAPSENSOR, length, then (channel, value) int32 pairs. */
    private static byte[] frame(int... channelValues) {
        // 11 bytes of header, the 9 ASCII letters plus a 2-byte length, then 4 bytes per int. For
        // example, frame(0, 9000, 1, 8000) has length 16 and 27 bytes in all.
        ByteBuffer buffer = ByteBuffer.allocate(11 + channelValues.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("CAPSENSOR".getBytes(StandardCharsets.US_ASCII)).putShort((short) (channelValues.length * 4));
        for (int value : channelValues) buffer.putInt(value);
        return buffer.array();
    }

    @Test
    public void streamIsChartedAndSavedAndASavedStreamIsChartedAgain() throws Exception {
        CapSensorActivity screen = open(CapSensorActivity.class, "00:11:22:33:59:01");
        TextView name = screen.findViewById(R.id.device_name);
        // The device name turning green is the sign that the connection is up.
        waitFor(() -> name.getCurrentTextColor() == screen.getColor(R.color.green));
        CapsensorListView list = screen.findViewById(R.id.capsensor_list);

        click(screen, R.id.capsensor_start);
        // Start is written as the hex form of "CAPSENSOR_DEBUG" followed by "01,"; stop must end
        // the written text with "00,".
        String start = ArrayUtil.str2HexStr("CAPSENSOR_DEBUG") + "01,";
        waitFor(() -> ArrayUtil.toHex(peer.written.toByteArray()).equals(start));
        peer.send(frame(0, 9000, 1, 8000));
        // Each incoming frame adds one entry to the list.
        waitFor(() -> list.getCount() == 1);
        peer.send(frame(2, 7000));
        waitFor(() -> list.getCount() == 2);
        // Entry 1 holds 8 channels: channel 2 gets 7000, channels 0 and 1 keep 9000 and 8000 from
        // the previous frame, and unused channels are 0.
        assertArrayEquals(new float[]{9000, 8000, 7000, 0, 0, 0, 0, 0}, list.getCurPosition(1), 0);
        click(screen, R.id.capsensor_stop);
        waitFor(() -> ArrayUtil.toHex(peer.written.toByteArray()).endsWith("00,"));

        // The saved CSV is expected in a capsensor folder under the app's external files
        // directory.
        File[] saved = new File(screen.getExternalFilesDir("").getAbsolutePath() + "/capsensor").listFiles();
        List<String> lines = Files.readAllLines(saved[0].toPath());
        assertEquals(2, lines.size());
        // The second line is a time made of digits and colons, followed by the 8 channel values.
        assertTrue(lines.get(1).matches("[0-9:]+,9000,8000,7000,0,0,0,0,0"));

        // The file now has four lines, one of which is not a sample, and loading it must give 3
        // list entries.
        Files.write(saved[0].toPath(), (lines.get(0) + "\nnot a sample\n" + lines.get(1) + "\n" + lines.get(1) + "\n").getBytes());
        click(screen, R.id.capsensor_select);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker opens on the folder that holds the saved file, and its answer uses the same
        // 1282 code and getFilePath extra as the EQ import.
        assertEquals(saved[0].getParent(), pick.getStringExtra("CHOOSE_FILE_FOLDER_INTENT_KEY"));
        shadowOf(screen).receiveResult(pick, 1282, new Intent().putExtra("getFilePath", saved[0].getAbsolutePath()));
        assertEquals(3, list.getCount());
    }
}
