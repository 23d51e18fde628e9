/*
 * Declares the Dagger component hierarchy Hilt uses to supply dependencies to the application, its
 * activity, fragments, views, services and view models. SingletonC is the root and holds the
 * repository bindings. It parents ServiceC and ActivityRetainedC. ActivityRetainedC parents
 * ActivityC and ViewModelC, ActivityC parents FragmentC and ViewC, and FragmentC parents
 * ViewWithFragmentC. Each parent reaches a child through a builder module that binds the child's
 * Builder to Hilt's matching builder interface. The interfaces a component implements are the
 * injector methods and entry points through which Hilt's managers and factories pull objects out
 * of it.
 */
package com.brivira.chengmao;

import androidx.hilt.lifecycle.ViewModelFactoryModules;

import com.brivira.chengmao.repository.RepositoriesModule;
import com.brivira.chengmao.ui.MainActivityViewModel_HiltModules;
import com.brivira.chengmao.ui.MainActivity_GeneratedInjector;
import com.brivira.chengmao.ui.autoupgrade.AutoUpgradeSettingsViewModel_HiltModules;
import com.brivira.chengmao.ui.connection.ConnectionFragment_GeneratedInjector;
import com.brivira.chengmao.ui.connection.ConnectionViewModel_HiltModules;
import com.brivira.chengmao.ui.devicelogs.LogsProgressFragment_GeneratedInjector;
import com.brivira.chengmao.ui.devicelogs.LogsProgressViewModel_HiltModules;
import com.brivira.chengmao.ui.discovery.DiscoveryFragment_GeneratedInjector;
import com.brivira.chengmao.ui.discovery.DiscoveryViewModel_HiltModules;
import com.brivira.chengmao.ui.earbudfit.EarbudFitFragment_GeneratedInjector;
import com.brivira.chengmao.ui.earbudfit.EarbudFitViewModel_HiltModules;
import com.brivira.chengmao.ui.gestures.configuration.ConfigurationListFragment_GeneratedInjector;
import com.brivira.chengmao.ui.gestures.configuration.ConfigurationListViewModel_HiltModules;
import com.brivira.chengmao.ui.gestures.configuration.GestureConfigurationFragment_GeneratedInjector;
import com.brivira.chengmao.ui.gestures.configuration.GestureConfigurationViewModel_HiltModules;
import com.brivira.chengmao.ui.gestures.gestures.GesturesFragment_GeneratedInjector;
import com.brivira.chengmao.ui.gestures.gestures.GesturesViewModel_HiltModules;
import com.brivira.chengmao.ui.information.InformationFragment_GeneratedInjector;
import com.brivira.chengmao.ui.information.InformationViewModel_HiltModules;
import com.brivira.chengmao.ui.myfragment.MyFragment_GeneratedInjector;
import com.brivira.chengmao.ui.myfragment.MyViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.anclegacy.ANCLegacyFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.anclegacy.ANCLegacyViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.audiocuration.configuration.AudioCurationSettingsFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.audiocuration.configuration.AudioCurationSettingsViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.audiocuration.demo.AudioCurationDemoFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.audiocuration.demo.AudioCurationDemoViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.handsetservice.HandsetServiceFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.handsetservice.HandsetServiceViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.logs.LogsSettingsFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.logs.LogsSettingsViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.main.MainSettingsFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.main.MainSettingsViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.musicprocessing.MusicProcessingFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.musicprocessing.MusicProcessingViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.statistics.categories.StatisticsCategoriesFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.statistics.categories.StatisticsCategoriesViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.statistics.category.StatisticsStatisticsFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.statistics.category.StatisticsStatisticsViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.upgrade.UpgradeSettingsFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.upgrade.UpgradeSettingsViewModel_HiltModules;
import com.brivira.chengmao.ui.settings.voiceprocessing.VoiceProcessingFragment_GeneratedInjector;
import com.brivira.chengmao.ui.settings.voiceprocessing.VoiceProcessingViewModel_HiltModules;
import com.brivira.chengmao.ui.upgrade.UpgradeProgressFragment_GeneratedInjector;
import com.brivira.chengmao.ui.upgrade.UpgradeProgressViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Acts only as a namespace for the nested modules and components, which reference one another by
 * their short names.
 */
public final class GaiaClientApplication_HiltComponents {
  /**
   * Private so the holder cannot be instantiated; only its nested types are used.
   */
  private GaiaClientApplication_HiltComponents() {
  }

  /**
   * Listing ServiceC as a subcomponent makes it a child of whichever component includes this
   * module, here SingletonC, so services see every singleton binding.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Included by ActivityRetainedC, so each ViewModelC can use activity-retained and singleton
   * bindings but nothing scoped to an activity or fragment.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Lets Hilt's view-model factory request the generic builder and receive a ViewModelC.Builder.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Included by SingletonC, making ActivityRetainedC a direct child of the root component.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Resolves Hilt's ActivityRetainedComponentBuilder to this app's builder, which the
     * retained-component manager obtains through SingletonC's entry point.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Included by ActivityRetainedC, so each ActivityC is created under a retained component and
   * shares its bindings.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Resolves ActivityComponentBuilder, which ActivityRetainedC exposes through
     * ActivityComponentBuilderEntryPoint.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Included by ActivityC, so plain views attached to an activity get a ViewC child of that
   * activity's component.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Resolves ViewComponentBuilder for the view component manager, reached via ActivityC's
     * ViewComponentBuilderEntryPoint.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Included by ActivityC, making each FragmentC a child of its host activity's component.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Resolves FragmentComponentBuilder, which fragments obtain through ActivityC's
     * FragmentComponentBuilderEntryPoint.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Included by FragmentC, so views created inside a fragment get a component that also sees that
   * fragment's bindings.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Resolves ViewWithFragmentComponentBuilder, exposed to views through FragmentC's builder
     * entry point.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Root component. Its modules supply the application context and RepositoriesModule's bindings,
   * and install the builders for its two direct children. Bindings declared here are visible to
   * every subcomponent below it.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          RepositoriesModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements GaiaClientApplication_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Has no modules of its own, so a service can only receive bindings inherited from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Empty because Dagger implements it and every method it needs comes from
     * ServiceComponentBuilder; the other nested Builder interfaces follow the same pattern.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Each view model contributes a BindsModule here, and every view model listed has a matching
   * KeyModule in ActivityRetainedC. A view model added to only one of the two lists will not be
   * created by the factory.
   */
  @Subcomponent(
      modules = {
          ANCLegacyViewModel_HiltModules.BindsModule.class,
          AudioCurationDemoViewModel_HiltModules.BindsModule.class,
          AudioCurationSettingsViewModel_HiltModules.BindsModule.class,
          AutoUpgradeSettingsViewModel_HiltModules.BindsModule.class,
          ConfigurationListViewModel_HiltModules.BindsModule.class,
          ConnectionViewModel_HiltModules.BindsModule.class,
          DiscoveryViewModel_HiltModules.BindsModule.class,
          EarbudFitViewModel_HiltModules.BindsModule.class,
          GestureConfigurationViewModel_HiltModules.BindsModule.class,
          GesturesViewModel_HiltModules.BindsModule.class,
          HandsetServiceViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          InformationViewModel_HiltModules.BindsModule.class,
          LogsProgressViewModel_HiltModules.BindsModule.class,
          LogsSettingsViewModel_HiltModules.BindsModule.class,
          MainActivityViewModel_HiltModules.BindsModule.class,
          MainSettingsViewModel_HiltModules.BindsModule.class,
          MusicProcessingViewModel_HiltModules.BindsModule.class,
          MyViewModel_HiltModules.BindsModule.class,
          StatisticsCategoriesViewModel_HiltModules.BindsModule.class,
          StatisticsStatisticsViewModel_HiltModules.BindsModule.class,
          UpgradeProgressViewModel_HiltModules.BindsModule.class,
          UpgradeSettingsViewModel_HiltModules.BindsModule.class,
          VoiceProcessingViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Hilt's view-model factory calls this builder once per view model it creates.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Each fragment injector interface adds one inject method, so a fragment needing injection must
   * have its interface listed here. FragmentModule and FragmentEntryPoint supply the default
   * view-model factory used by fragments.
   */
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class,
          ViewModelFactoryModules.FragmentModule.class
      }
  )
  public abstract static class FragmentC implements ConnectionFragment_GeneratedInjector,
      LogsProgressFragment_GeneratedInjector,
      DiscoveryFragment_GeneratedInjector,
      EarbudFitFragment_GeneratedInjector,
      ConfigurationListFragment_GeneratedInjector,
      GestureConfigurationFragment_GeneratedInjector,
      GesturesFragment_GeneratedInjector,
      InformationFragment_GeneratedInjector,
      MyFragment_GeneratedInjector,
      ANCLegacyFragment_GeneratedInjector,
      AudioCurationSettingsFragment_GeneratedInjector,
      AudioCurationDemoFragment_GeneratedInjector,
      HandsetServiceFragment_GeneratedInjector,
      LogsSettingsFragment_GeneratedInjector,
      MainSettingsFragment_GeneratedInjector,
      MusicProcessingFragment_GeneratedInjector,
      StatisticsCategoriesFragment_GeneratedInjector,
      StatisticsStatisticsFragment_GeneratedInjector,
      UpgradeSettingsFragment_GeneratedInjector,
      VoiceProcessingFragment_GeneratedInjector,
      UpgradeProgressFragment_GeneratedInjector, FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    // A new FragmentC is built per fragment instance from its host activity's ActivityC.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * The only activity injector implemented is MainActivity's. The listed modules install the
   * fragment and view builders and provide the activity's default view-model factory.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          ViewModelFactoryModules.ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Built per activity instance from the ActivityRetainedC that outlives that activity.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds one KeyModule per view model, which lets the view-model factory tell which classes it
   * can build. Its lifecycle module provides the retained lifecycle that its entry point exposes.
   */
  @Subcomponent(
      modules = {
          ANCLegacyViewModel_HiltModules.KeyModule.class,
          AudioCurationDemoViewModel_HiltModules.KeyModule.class,
          AudioCurationSettingsViewModel_HiltModules.KeyModule.class,
          AutoUpgradeSettingsViewModel_HiltModules.KeyModule.class,
          ConfigurationListViewModel_HiltModules.KeyModule.class,
          ConnectionViewModel_HiltModules.KeyModule.class,
          DiscoveryViewModel_HiltModules.KeyModule.class,
          EarbudFitViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          GestureConfigurationViewModel_HiltModules.KeyModule.class,
          GesturesViewModel_HiltModules.KeyModule.class,
          HandsetServiceViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          InformationViewModel_HiltModules.KeyModule.class,
          LogsProgressViewModel_HiltModules.KeyModule.class,
          LogsSettingsViewModel_HiltModules.KeyModule.class,
          MainActivityViewModel_HiltModules.KeyModule.class,
          MainSettingsViewModel_HiltModules.KeyModule.class,
          MusicProcessingViewModel_HiltModules.KeyModule.class,
          MyViewModel_HiltModules.KeyModule.class,
          StatisticsCategoriesViewModel_HiltModules.KeyModule.class,
          StatisticsStatisticsViewModel_HiltModules.KeyModule.class,
          UpgradeProgressViewModel_HiltModules.KeyModule.class,
          UpgradeSettingsViewModel_HiltModules.KeyModule.class,
          VoiceProcessingViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Requested through SingletonC's entry point, so one retained component can serve several
    // successive ActivityC instances.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Declares no modules, so views receive only bindings inherited from their activity's component.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Resolved through ViewCBuilderModule when a view attached to an activity requests injection.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Declares no modules; its bindings all come from the enclosing FragmentC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Resolved through ViewWithFragmentCBuilderModule from the fragment component of the view's
     * fragment.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
