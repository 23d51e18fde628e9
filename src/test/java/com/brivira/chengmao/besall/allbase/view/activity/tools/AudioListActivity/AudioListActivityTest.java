/*
 * Robolectric tests of the audio dump list. Each test writes zero-filled files into the app's
 * AudioDump folder and launches AudioListActivity. It then taps row views that the adapter builds,
 * keeping them in rows. Playback state is read from three places: the activity's audioplay flag,
 * the resource each row icon was created from, and the name colour compared with the listtv and
 * listtvd colours.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.AudioListActivity;

import static com.brivira.chengmao.besall.allbase.view.Screens.launch;
import static com.brivira.chengmao.besall.allbase.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.common.utils.SlideLayout;
import com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity.FileEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {

    private AudioListActivity screen;
    /**
     * Filled by open: rows[i] is the view the adapter builds for names[i], made apart from the
     * ListView's own children, and its clicks still reach the activity's handlers.
     */
    private View[] rows;

    /**
     * Writes a file of bytes zero bytes, so its size and the length of its audio depend only on
     * bytes; 0 gives an empty dump.
     */
    private static void dump(String name, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("AudioDump"), name))) {
            out.write(new byte[bytes]);
        }
    }

    /** Lists the dumps and makes one row view per entry, in the order of names. */
    private void open(String... names) throws InterruptedException {
        screen = launch(AudioListActivity.class);
        ListView list = screen.findViewById(R.id.filename);
        // The adapter may not be set or filled when launch returns, so this waits until it holds
        // exactly one entry per expected name.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == names.length);
        ListAdapter adapter = list.getAdapter();
        rows = new View[names.length];
        // Rows are matched by file name, not by position, so rows follows the order of names
        // whatever order the adapter lists them in; a name that is not listed leaves its slot
        // null.
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < adapter.getCount(); j++) {
                if (((FileEntity) adapter.getItem(j)).getFileName().equals(names[i])) rows[i] = adapter.getView(j, null, list);
            }
        }
    }

    private int icon(int row) {
        // The shadow reports the resource the icon drawable was created from, so the result
        // compares directly against R.drawable ids.
        return shadowOf(((ImageView) rows[row].findViewById(R.id.item_imageview)).getDrawable()).getCreatedFromResId();
    }

    private int nameColour(int row) {
        return ((TextView) rows[row].findViewById(R.id.file_name)).getCurrentTextColor();
    }

    private void tapIcon(int row) {
        rows[row].findViewById(R.id.item_imageview).performClick();
    }

    @Test
    public void playsSwitchesAndStopsDumpsAndDeletesARow() throws Exception {
        dump("a.pcm", 5000);
        dump("b.pcm", 3200);
        open("a.pcm", "b.pcm");
        // 5000 / 1024 = 4.8828125, which shows with four decimals and a KB suffix.
        assertEquals("4.8828KB", ((TextView) rows[0].findViewById(R.id.file_size)).getText().toString());
        int idle = screen.getColor(R.color.listtv);
        int playing = screen.getColor(R.color.listtvd);

        tapIcon(0);
        assertTrue(screen.audioplay);
        assertEquals(R.drawable.chips_tools_icon_stop, icon(0));
        assertEquals(playing, nameColour(0));

        // A tap on a second row moves playback: the first row's icon and colour go back to idle,
        // and the second row turns to the stop icon and the playing colour.
        tapIcon(1);
        assertEquals(R.drawable.chips_tools_icon_sound_play, icon(0));
        assertEquals(idle, nameColour(0));
        assertEquals(R.drawable.chips_tools_icon_stop, icon(1));
        assertEquals(playing, nameColour(1));

        // Tapping the row that is playing stops playback and puts its play icon back.
        tapIcon(1);
        assertFalse(screen.audioplay);
        assertEquals(R.drawable.chips_tools_icon_sound_play, icon(1));

        rows[0].findViewById(R.id.delete_button).performClick();
        // The delete button removes the file from disk and its entry from the adapter, leaving one
        // of the two.
        assertFalse(new File(screen.getExternalFilesDir("AudioDump"), "a.pcm").exists());
        assertEquals(1, ((ListView) screen.findViewById(R.id.filename)).getAdapter().getCount());
    }

    @Test
    public void openingAMenuStopsPlaybackAndDeletingAnEarlierRowKeepsThePlayingOne() throws Exception {
        dump("a.pcm", 5000);
        dump("b.pcm", 3200);
        open("a.pcm", "b.pcm");
        ListView list = screen.findViewById(R.id.filename);
        // Rows are taken again by adapter position rather than by name, so rows[0] is the first
        // listed entry, whose deletion later moves the second entry up to position 0.
        for (int i = 0; i < 2; i++) rows[i] = list.getAdapter().getView(i, null, list);
        tapIcon(1);
        ((SlideLayout) rows[0]).openMenu();
        // Opening the slide menu of a different row stops playback and resets the playing row's
        // icon.
        assertFalse(screen.audioplay);
        assertEquals(R.drawable.chips_tools_icon_sound_play, icon(1));

        tapIcon(1);
        rows[0].findViewById(R.id.delete_button).performClick();
        // After the delete, the former second entry sits at position 0; its fresh view goes into
        // rows[1] so that the next tap reaches it. That tap stops playback, which shows it was
        // still the playing row.
        rows[1] = list.getAdapter().getView(0, null, list);
        tapIcon(1);
        assertFalse(screen.audioplay);
    }

    @Test
    public void anEmptyDumpEndsAtOnceAndResetsTheIcon() throws Exception {
        dump("empty.pcm", 0);
        open("empty.pcm");
        tapIcon(0);
        // Polls because the end of a zero-length dump is reported after the tap returns, not
        // during it.
        waitFor(() -> !screen.audioplay);
        assertEquals(R.drawable.chips_tools_icon_sound_play, icon(0));
    }
}
