/*
 * Tests the custom-command screen, opened through ToolScreens, against a fake device that answers
 * each 0x6306 frame with an 0x6307 frame carrying the request's first payload byte and 9. A
 * command reaches the device in three ways: as typed text, as text imported from a file into the
 * field, or as a file sent byte for byte. Each reply shows as hex in custom_reply. pickFile drives
 * both file pickers through their activity results.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customercmd;

import static com.brivira.chengmao.bes.FakeBesDevice.waitFor;
import static com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.ToolScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brivira.chengmao.R;
import com.brivira.chengmao.bes.bessdk.utils.CmdInfo;
import com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity.CustomCmdFilelistActivity;
import com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity.FilelistActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CustomCmdActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Clicks the button, checks that the expected picker was started for a result, then writes the
     * content under the screen's CustomCmd directory before returning the result, so the file
     * exists when the screen reads the path. The path and name go back in getFilePath and
     * getFileName extras, with result code 1282.
     */
    private static File pickFile(CustomCmdActivity screen, int button, Class<?> picker, byte[] content) throws Exception {
        click(screen, button);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), pick.getComponent().getClassName());
        File file = new File(screen.getExternalFilesDir("CustomCmd"), "cmd.bin");
        Files.write(file.toPath(), content);
        shadowOf(screen).receiveResult(pick, 1282, new Intent().putExtra("getFilePath", file.getAbsolutePath()).putExtra("getFileName", "cmd.bin"));
        return file;
    }

    @Test
    public void typedImportedAndFileCommandsAreSentAndTheRepliesShown() throws Exception {
        CustomCmdActivity screen = open(CustomCmdActivity.class, "00:11:22:33:62:01");
        // For payload {1}, the answer is 0x6307 with {1, 9}, which shows as "07,63,02,00,01,09,":
        // the opcode low byte first, then length 2 as 02 00, then the two bytes.
        peer.on(0x6306, payload -> Collections.singletonList(new CmdInfo((short) 0x6307, new byte[]{payload[0], 9}).toBytes()));
        waitForLog(screen, screen.getString(R.string.toolscreens_connected));
        EditText command = screen.findViewById(R.id.custom_cmd);

        // opcode 06 63 (code length 2) with payload 01
        command.setText("0x06, 0x63 01");
        click(screen, R.id.custom_send);
        waitFor(() -> text(screen, R.id.custom_reply).equals("07,63,02,00,01,09,"));

        // an empty or half byte command sends nothing
        int sent = peer.frames.size();
        // A blank field and the odd-length text "06 6" both toast the invalid message, and the
        // fake's frame count stays the same.
        command.setText(" ");
        click(screen, R.id.custom_send);
        command.setText("06 6");
        click(screen, R.id.custom_send);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.toolscreens_custom_cmd_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, peer.frames.size());

        // import puts a file's text in the field; a selected file goes out as it is
        pickFile(screen, R.id.custom_import, FilelistActivity.class, "06 63 01 00 05\n".getBytes());
        assertEquals("06 63 01 00 05", text(screen, R.id.custom_cmd));
        // The file already holds a whole frame (opcode 06 63, length 01 00, payload 07), so the
        // reply echoes 07.
        pickFile(screen, R.id.custom_select, CustomCmdFilelistActivity.class, new byte[]{6, 0x63, 1, 0, 7});
        waitFor(() -> text(screen, R.id.custom_reply).equals("07,63,02,00,07,09,"));
    }
}
