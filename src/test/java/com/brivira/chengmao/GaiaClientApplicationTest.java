/*
 * Checks how the application wires its repositories to connection events under Robolectric, which
 * builds the application from the manifest. Before each test the service's publication manager
 * publishes CONNECTED for one fixed link, so every subscribed repository starts out holding it.
 * The tests then publish a disconnection, an error or termination, and check which repositories
 * drop the link; a null link counts as a reset. The last test checks that the crash handler writes
 * a report file and passes the exception on.
 */
package com.brivira.chengmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivira.chengmao.besall.allbase.app.CrashExceptionHandler;
import com.brivira.chengmao.besall.allbase.common.Initialize.InitializeUtils;
import com.brivira.chengmao.core.GaiaClientService;
import com.brivira.chengmao.core.bluetooth.data.BluetoothStatus;
import com.brivira.chengmao.core.bluetooth.data.ConnectionState;
import com.brivira.chengmao.core.bluetooth.data.Link;
import com.brivira.chengmao.repository.BaseRepository;
import com.brivira.chengmao.ui.connection.ConnectionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The application as Robolectric creates it from the manifest, with a device connected through the
 * publication manager (the fake peer).
 */
@RunWith(RobolectricTestRunner.class)
public class GaiaClientApplicationTest {
    /**
     * assertLinks compares with assertSame, so repositories must hold this very object, not merely
     * an equal link.
     */
    private final Link link = new Link("00:11:22:33:44:55");
    private GaiaClientApplication app;

    @Before
    public void connect() {
        app = (GaiaClientApplication) RuntimeEnvironment.getApplication();
        // Every test starts from this state, since the CONNECTED event is what hands the link to
        // the subscribed repositories.
        GaiaClientService.getPublicationManager().publishConnectionState(link, ConnectionState.CONNECTED);
    }

    /**
     * The thirteen repositories a plain disconnection clears; the array is built on each call so
     * it reads the fields of the current app.
     */
    private BaseRepository[] resetOnDisconnect() {
        return new BaseRepository[]{app.ancRepositoryLegacy, app.audioCurationRepository, app.deviceInfoRepository,
                app.earbudFitRepository, app.featuresRepository, app.handsetServiceRepository, app.deviceLogsRepository,
                app.musicProcessingRepository, app.voiceUIRepository, app.voiceProcessingRepository,
                app.gestureConfigurationRepository, app.batteryRepository, app.statisticsRepository};
    }

    /**
     * These keep the link on disconnection; of them, only upgrade is cleared by
     * resetRepositories(true), while system and media playback keep the link even then.
     */
    private BaseRepository[] keptOnDisconnect() {
        return new BaseRepository[]{app.upgradeRepository, app.systemRepository, app.mediaPlaybackRepository};
    }

    private void assertLinks(Link expected, BaseRepository... repositories) {
        for (BaseRepository repository : repositories) {
            // The simple class name is the failure message, so a failing assertion names the
            // repository; an expected null checks a reset.
            assertSame(repository.getClass().getSimpleName(), expected, repository.getLink());
        }
    }

    @Test
    public void startInjectsAndInitialisesTheRepositoriesAndInstallsTheCrashHandler() {
        assertSame(app, GaiaClientApplication.getInstance());
        assertNotNull(app.connectionRepository);
        assertNotNull(app.discoveryRepository);
        // init subscribed the other 16 to the publication manager: each holds the connected link
        assertLinks(link, resetOnDisconnect());
        assertLinks(link, keptOnDisconnect());
        assertSame(CrashExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(app, InitializeUtils.getContext());
    }

    @Test
    public void disconnectingResetsAllButUpgradeSystemAndMediaPlaybackAndResetWithUpgradeResetsUpgrade() {
        ConnectionFragment.disConnect();
        assertLinks(null, resetOnDisconnect());
        assertLinks(link, keptOnDisconnect());

        // Passing true also clears the upgrade repository, the one case the fragment's
        // disconnection leaves alone.
        app.resetRepositories(true);
        assertLinks(null, app.upgradeRepository);
        assertLinks(link, app.systemRepository, app.mediaPlaybackRepository);
    }

    @Test
    public void aConnectionErrorResetsNothing() {
        // An error is published apart from a DISCONNECTED state, so every repository keeps the
        // link.
        GaiaClientService.getPublicationManager().publishConnectionError(link, BluetoothStatus.CONNECTION_FAILED);
        assertLinks(link, resetOnDisconnect());
        assertLinks(link, keptOnDisconnect());
    }

    @Test
    public void terminateUnsubscribesAndReleasesTheServiceAndMediaPlayback() {
        app.onTerminate();
        assertLinks(null, app.mediaPlaybackRepository);
        // nothing is subscribed any more: a late disconnection resets nothing
        GaiaClientService.getPublicationManager().publishConnectionState(link, ConnectionState.DISCONNECTED);
        assertLinks(link, resetOnDisconnect());
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashFolderAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // The recorder stands as the previous default handler; the crash handler is expected to
        // pass each crash on to it after writing the report.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        CrashExceptionHandler.getInstance().init(app);
        RuntimeException crash = new IllegalStateException("boom");

        // Invoked directly on the test thread, so the report is written before the assertions run.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(List.of(crash), handedOn);
        File[] reports = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, reports.length);
        // Throwable.toString gives java.lang.IllegalStateException: boom, which contains the
        // searched text.
        assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("IllegalStateException: boom"));
    }
}
