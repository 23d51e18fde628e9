/*
 * Opens AudioDumpActivity on a fake SPP device that acknowledges the insert, start and stop
 * opcodes. On start, the device also streams 640 PCM bytes as two 0x6353 frames. The test sets an
 * insert point, dumps, and checks the saved file's folder and bytes. It then presses play and
 * select, and finally checks that a refused start is reported.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.audiodump;

import static com.brivira.chengmao.bes.FakeBesDevice.frame;
import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.ToolScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.besall.allbase.view.activity.tools.AudioListActivity.AudioListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AudioDumpActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void dumpBetweenStartAndStopIsSavedUnderAudioDumpAndCanBePlayed() throws Exception {
        // Bytes 0 to 255 repeating, so any chunk that is lost or out of order changes the file.
        byte[] pcm = new byte[640];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) i;
        AudioDumpActivity screen = open(AudioDumpActivity.class, "00:11:22:33:61:01");
        peer.on(0x6350, payload -> Collections.singletonList(frame(0x6350, 0)));
        // The reply to start is a status frame, followed by the data split into two 320-byte
        // 0x6353 frames.
        peer.on(0x6351, payload -> Arrays.asList(frame(0x6351, 0), new CmdInfo((short) 0x6353, Arrays.copyOf(pcm, 320)).toBytes(),
                new CmdInfo((short) 0x6353, Arrays.copyOfRange(pcm, 320, 640)).toBytes()));
        peer.on(0x6352, payload -> Collections.singletonList(frame(0x6352, 0)));
        waitForLog(screen, screen.getString(R.string.toolscreens_connected));

        ((EditText) screen.findViewById(R.id.insert_data)).setText("5");
        // The insert point typed into insert_data must be echoed in the log once set.
        click(screen, R.id.insert_set);
        waitForLog(screen, "insert point 5");
        click(screen, R.id.dump_start);
        // dump_file shows the running byte count; 640 is only reached after both 320-byte chunks
        // have arrived.
        waitFor(() -> text(screen, R.id.dump_file).endsWith(".pcm: 640 bytes"));
        click(screen, R.id.dump_stop);
        waitForLog(screen, "saved ");
        // After stop, dump_file holds the full path of the saved file, so it is read back as a
        // File.
        File dump = new File(text(screen, R.id.dump_file));
        assertEquals(screen.getExternalFilesDir("AudioDump"), dump.getParentFile());
        assertArrayEquals(pcm, Files.readAllBytes(dump.toPath()));
        // Play is only required not to throw.
        click(screen, R.id.dump_play);
        click(screen, R.id.dump_select);
        // dump_select must open AudioListActivity for a result.
        assertEquals(AudioListActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // a refused start
        peer.on(0x6351, payload -> Collections.singletonList(frame(0x6351, 1)));
        // A status of 1 in reply to start must produce the audio_dump_failed message.
        click(screen, R.id.dump_start);
        waitForLog(screen, screen.getString(R.string.toolscreens_audio_dump_failed));
    }
}
