/*
 * Each test builds folders of empty files under the app's external files dir and launches a file
 * list activity. It waits until that activity's ListView adapter holds the expected count, then
 * taps or deletes rows through views the adapter builds. FilelistActivity takes a full folder path
 * in CHOOSE_FILE_FOLDER_INTENT_KEY and lists Logfiles without it. CustomCmdFilelistActivity takes
 * a folder name under the files dir in extra "1281" and lists CustomCmd without it.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity;

import static com.brivira.chengmao.besall.allbase.view.Screens.launch;
import static com.brivira.chengmao.besall.allbase.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivira.chengmao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * FilelistActivity and CustomCmdFilelistActivity: the folder they list, entering a folder, the
 * picked file coming back with result code 1282, and the slide-out delete.
 */
@RunWith(RobolectricTestRunner.class)
public class FilelistActivityTest {

    /**
     * Creates name, which may span several levels such as capsensor/run1, and fails if any file
     * already exists, so every file name must be new within a test.
     */
    private static File folder(String name, String... files) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        dir.mkdirs();
        for (String file : files) assertTrue(new File(dir, file).createNewFile());
        return dir;
    }

    /**
     * Returns the adapter only once it holds count entries; the same adapter object can change its
     * count later, as the delete test shows.
     */
    private static ListAdapter listed(Activity screen, int count) throws InterruptedException {
        ListView list = screen.findViewById(R.id.filename);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter();
    }

    /** Taps the row of the entry named name, as the user taps its content. */
    private static void tapRow(Activity screen, ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((FileEntity) adapter.getItem(i)).getFileName().equals(name)) {
                // Clicks the row's content view, not the row itself, and asserts that a listener
                // took the click.
                assertTrue(adapter.getView(i, null, screen.findViewById(R.id.filename)).findViewById(R.id.content).performClick());
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static void assertPicked(Activity screen, File file) {
        assertTrue(screen.isFinishing());
        // 1282 is the result code both activities finish with when a file is picked; the full path
        // and the bare name come back as string extras.
        assertEquals(1282, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(file.getAbsolutePath(), result.getStringExtra("getFilePath"));
        assertEquals(file.getName(), result.getStringExtra("getFileName"));
    }

    @Test
    public void filelistEntersAFolderAndReturnsThePickedFile() throws Exception {
        File capsensor = folder("capsensor", "a.txt");
        File run = folder("capsensor/run1", "b.txt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilelistActivity.class)
                .putExtra("CHOOSE_FILE_FOLDER_INTENT_KEY", capsensor.getAbsolutePath());
        FilelistActivity screen = launch(FilelistActivity.class, intent);
        // capsensor holds a.txt and the folder run1, so there are two rows; tapping run1 relists
        // in place with its one file and leaves the activity open.
        tapRow(screen, listed(screen, 2), "run1");
        ListAdapter inside = listed(screen, 1);
        assertFalse(screen.isFinishing());
        tapRow(screen, inside, "b.txt");
        assertPicked(screen, new File(run, "b.txt"));
    }

    @Test
    public void filelistListsLogfilesByDefaultAndDeletesAFolderRow() throws Exception {
        File old = folder("Logfiles/old", "log1.txt");
        // Launched without an extra, the activity lists Logfiles, which holds only the folder old.
        FilelistActivity screen = launch(FilelistActivity.class);
        ListAdapter adapter = listed(screen, 1);
        // Deleting a folder row removes the folder together with the file inside it, and the
        // adapter fetched earlier drops to 0 entries.
        adapter.getView(0, null, screen.findViewById(R.id.filename)).findViewById(R.id.delete_button).performClick();
        assertFalse(old.exists());
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void customCmdFilelistEntersTheTappedFolder() throws Exception {
        folder("EQData", "top.txt");
        File set = folder("EQData/set1", "eq.txt");
        // Here the folder is named relative to the external files dir; top.txt and set1 make two
        // rows, and tapping set1 then eq.txt returns eq.txt's path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomCmdFilelistActivity.class).putExtra("1281", "EQData");
        CustomCmdFilelistActivity screen = launch(CustomCmdFilelistActivity.class, intent);
        tapRow(screen, listed(screen, 2), "set1");
        tapRow(screen, listed(screen, 1), "eq.txt");
        assertPicked(screen, new File(set, "eq.txt"));
    }

    @Test
    public void aReloadChangesTheShownListOnlyOnTheUiThread() throws Exception {
        File logs = folder("Logfiles", "a.txt", "b.txt");
        File custom = folder("CustomCmd", "c.txt");
        FilelistActivity files = launch(FilelistActivity.class);
        CustomCmdFilelistActivity cmds = launch(CustomCmdFilelistActivity.class);
        ListAdapter shown = listed(files, 2);
        ListAdapter cmdShown = listed(cmds, 1);
        // Each activity is pointed at the other's folder from a worker thread, so files should end
        // up with CustomCmd's one entry and cmds with Logfiles' two.
        Thread reload = new Thread(() -> {
            files.findAllFiles(custom.getPath());
            cmds.findAllFiles(logs.getPath());
        });
        reload.start();
        reload.join();
        // Right after the thread ends, the adapters read earlier still report their old counts, so
        // findAllFiles does not change the shown list on the calling thread.
        assertEquals(2, shown.getCount());
        assertEquals(1, cmdShown.getCount());
        // The new counts show up only later, on the main thread, and listed waits for them.
        listed(files, 1);
        listed(cmds, 2);
    }

    @Test
    public void customCmdFilelistShowsAnEmptyDefaultFolder() throws Exception {
        CustomCmdFilelistActivity screen = launch(CustomCmdFilelistActivity.class);
        // With no CustomCmd folder present, the default launch lists zero entries and creates that
        // folder as a directory.
        listed(screen, 0);
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "CustomCmd").isDirectory());
    }
}
