/*
 * Supplies GaiaClientApplication with eighteen repository objects, created by a static injector
 * lambda, the first time onCreate runs on that instance, and then lets Application.onCreate run.
 */
package com.brivira.chengmao;

import android.app.Application;

import androidx.annotation.CallSuper;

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

/**
 * Written by hand in place of the base class Hilt generates for GaiaClientApplication: no annotation
 * processor runs in this build. Its onCreate fills the application's @Inject fields before it
 * returns, with one instance of each repository for the whole process.
 */
public abstract class Hilt_GaiaClientApplication extends Application {
  /**
   * The lambda builds new repository objects on every call, so there is one of each only because
   * onCreate's guard calls it once per application object. It assigns the fields directly, so they
   * must stay visible to this package.
   */
  private static final GaiaClientApplication_GeneratedInjector INJECTOR = application -> {
    application.connectionRepository = new ConnectionRepository();
    application.discoveryRepository = new DiscoveryRepository();
    application.featuresRepository = new FeaturesRepository();
    application.deviceInfoRepository = new DeviceInformationRepository();
    application.ancRepositoryLegacy = new ANCRepositoryLegacy();
    application.upgradeRepository = new UpgradeRepository();
    application.earbudFitRepository = new EarbudFitRepository();
    application.systemRepository = new SystemRepository();
    application.deviceLogsRepository = new DeviceLogsRepository();
    application.musicProcessingRepository = new MusicProcessingRepository();
    application.handsetServiceRepository = new HandsetServiceRepository();
    application.audioCurationRepository = new AudioCurationRepository();
    application.voiceUIRepository = new VoiceUIRepository();
    application.voiceProcessingRepository = new VoiceProcessingRepository();
    application.gestureConfigurationRepository = new GestureConfigurationRepository();
    application.batteryRepository = new BatteryRepository();
    application.statisticsRepository = new StatisticsRepository();
    application.mediaPlaybackRepository = new MediaPlaybackRepository();
  };

  /**
   * Set before injecting, so a second onCreate on the same instance keeps the repositories it
   * already has.
   */
  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    if (!injected) {
      injected = true;
      // The cast throws ClassCastException unless this object is a GaiaClientApplication, so any
      // other subclass fails here.
      INJECTOR.injectGaiaClientApplication((GaiaClientApplication) this);
    }
    // Injection comes before super.onCreate, and @CallSuper makes subclasses call this method.
    // Code in GaiaClientApplication.onCreate after its super call therefore sees every field set.
    super.onCreate();
  }
}
