/*
 * Android application object that owns the app's long-lived repositories and ties their lifetime
 * to the process and to the device connection. Hilt fills the public repository fields during
 * super.onCreate(). onCreate then prepares GaiaClientService, initialises each repository,
 * installs the crash handler and subscribes a connection listener last. A DISCONNECTED event
 * resets most repositories but keeps upgrade state. onTerminate reverses the subscription and
 * releases the service and media playback.
 */
package com.brivira.chengmao;

import android.content.Context;

import com.brivira.chengmao.besall.allbase.app.CrashExceptionHandler;
import com.brivira.chengmao.besall.allbase.common.Initialize.InitializeUtils;
import com.brivira.chengmao.core.GaiaClientService;
import com.brivira.chengmao.core.bluetooth.data.BluetoothStatus;
import com.brivira.chengmao.core.bluetooth.data.ConnectionState;
import com.brivira.chengmao.core.bluetooth.data.Link;
import com.brivira.chengmao.core.publications.qtil.subscribers.ConnectionSubscriber;
import com.brivira.chengmao.repository.anclegacy.ANCRepositoryLegacy;
import com.brivira.chengmao.repository.audiocuration.AudioCurationRepository;
import com.brivira.chengmao.repository.battery.BatteryRepository;
import com.brivira.chengmao.repository.connection.ConnectionRepository;
import com.brivira.chengmao.repository.deviceinfo.DeviceInformationRepository;
import com.brivira.chengmao.repository.discovery.DiscoveryRepository;
import com.brivira.chengmao.repository.earbudfit.EarbudFitRepository;
import com.brivira.chengmao.repository.features.FeaturesRepository;
import com.brivira.chengmao.repository.gestureconfiguration.GestureConfigurationRepository;
import com.brivira.chengmao.repository.handsetservice.HandsetServiceRepository;
import com.brivira.chengmao.repository.logs.DeviceLogsRepository;
import com.brivira.chengmao.repository.mediaplayback.MediaPlaybackRepository;
import com.brivira.chengmao.repository.musicprocessing.MusicProcessingRepository;
import com.brivira.chengmao.repository.statistics.StatisticsRepository;
import com.brivira.chengmao.repository.system.SystemRepository;
import com.brivira.chengmao.repository.upgrade.UpgradeRepository;
import com.brivira.chengmao.repository.voiceprocessing.VoiceProcessingRepository;
import com.brivira.chengmao.repository.voiceui.VoiceUIRepository;

import dagger.hilt.android.HiltAndroidApp;

import javax.inject.Inject;

@HiltAndroidApp
public class GaiaClientApplication extends Hilt_GaiaClientApplication {
    /**
     * Set in onCreate and never cleared, so getInstance returns null only if called before the
     * application's onCreate has run.
     */
    private static GaiaClientApplication instance;
    /**
     * Cached so the crash handler receives the process-wide context rather than this object
     * directly.
     */
    private Context applicationContext;
    CrashExceptionHandler crashExceptionHandler;

    public static GaiaClientApplication getInstance() {
        return instance;
    }

    /**
     * Hilt injects these non-private fields inside super.onCreate(), so each one is null until
     * that call returns and must not be touched earlier.
     */
    @Inject
    public ConnectionRepository connectionRepository;

    @Inject
    public DiscoveryRepository discoveryRepository;

    @Inject
    public FeaturesRepository featuresRepository;

    @Inject
    public DeviceInformationRepository deviceInfoRepository;

    @Inject
    public ANCRepositoryLegacy ancRepositoryLegacy;

    @Inject
    public UpgradeRepository upgradeRepository;

    @Inject
    public EarbudFitRepository earbudFitRepository;

    @Inject
    public SystemRepository systemRepository;

    @Inject
    public DeviceLogsRepository deviceLogsRepository;

    @Inject
    public MusicProcessingRepository musicProcessingRepository;

    @Inject
    public HandsetServiceRepository handsetServiceRepository;

    @Inject
    public AudioCurationRepository audioCurationRepository;

    @Inject
    public VoiceUIRepository voiceUIRepository;

    @Inject
    public VoiceProcessingRepository voiceProcessingRepository;

    @Inject
    public GestureConfigurationRepository gestureConfigurationRepository;

    @Inject
    public BatteryRepository batteryRepository;
    @Inject
    public StatisticsRepository statisticsRepository;

    @Inject
    public MediaPlaybackRepository mediaPlaybackRepository;

    @Override
    public void onCreate() {
        // Must stay first: the Hilt base class performs field injection here, and every repository
        // call below would throw a NullPointerException without it.
        super.onCreate();
        instance = this;

        // Runs before any repository init and before the publication manager is used for the
        // subscription at the end of this method.
        GaiaClientService.prepare(this);

        // connectionRepository and discoveryRepository are injected but get no init call here;
        // systemRepository and mediaPlaybackRepository are the ones that take this application as
        // a context.
        featuresRepository.init();
        deviceInfoRepository.init();
        upgradeRepository.init();
        voiceUIRepository.init();
        ancRepositoryLegacy.init();
        systemRepository.init(this);
        deviceLogsRepository.init();
        musicProcessingRepository.init();
        audioCurationRepository.init();
        earbudFitRepository.init();
        handsetServiceRepository.init();
        mediaPlaybackRepository.init(this);
        voiceProcessingRepository.init();
        gestureConfigurationRepository.init();
        batteryRepository.init();
        statisticsRepository.init();

        applicationContext = getApplicationContext();
        // The handler is obtained as a shared singleton and given the application context, not an
        // activity, so it can outlive any screen.
        crashExceptionHandler = CrashExceptionHandler.getInstance();
        crashExceptionHandler.init(applicationContext);
        InitializeUtils.init();

        // Subscribing last means a disconnect callback can only reach resetRepositories after
        // every repository above has been initialised.
        GaiaClientService.getPublicationManager().subscribe(connectionSubscriber);
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so cleanup placed only here may
        // never run there.
        super.onTerminate();

        // Unsubscribes with the same subscriber instance that was subscribed, before the service
        // that owns the publication manager is released.
        GaiaClientService.getPublicationManager().unsubscribe(connectionSubscriber);
        GaiaClientService.release(this);

        // Media playback is the only repository given a release call; the others are simply left
        // to the process.
        mediaPlaybackRepository.release(this);
    }

    /**
     * Built in a field initializer, which runs during construction, so it is non-null by the time
     * onCreate subscribes it.
     */
    private final ConnectionSubscriber connectionSubscriber = new ConnectionSubscriber() {
        @Override
        public void onConnectionStateChanged(Link link, ConnectionState state) {
            // Only DISCONNECTED triggers a reset; any other state is ignored. Passing false keeps
            // upgrade state, so an upgrade interrupted by a dropped link is not wiped.
            if (state == ConnectionState.DISCONNECTED) {
                resetRepositories(false);
            }
        }

        // Errors deliberately reset nothing; cleanup happens only once a DISCONNECTED state
        // arrives.
        @Override
        public void onConnectionError(Link link, BluetoothStatus error) {
        }
    };

    /**
     * Clears per-device state in thirteen repositories, and upgrade state too when resetUpgrade is
     * true. The system, media playback, connection and discovery repositories are never reset
     * here. For example, a disconnect calls this with false, so upgradeRepository keeps its data.
     */
    public void resetRepositories(boolean resetUpgrade) {
        ancRepositoryLegacy.reset();
        audioCurationRepository.reset();
        deviceInfoRepository.reset();
        earbudFitRepository.reset();
        featuresRepository.reset();
        handsetServiceRepository.reset();
        // Unlike its neighbours, the logs repository needs a context for its reset.
        deviceLogsRepository.reset(this);
        musicProcessingRepository.reset();
        voiceUIRepository.reset();
        voiceProcessingRepository.reset();
        gestureConfigurationRepository.reset();
        batteryRepository.reset();
        statisticsRepository.reset();

        if (resetUpgrade) {
            upgradeRepository.reset();
        }
    }
}
