package androidx.hilt.lifecycle;

import dagger.Module;

/**
 * STAND-IN for androidx.hilt:hilt-lifecycle-viewmodel's ViewModelFactoryModules, which the registry
 * does not serve. GaiaClientApplication_HiltComponents names its two modules; no annotation processor
 * runs in this build, so they only have to exist, and they bind nothing.
 */
public final class ViewModelFactoryModules {
  private ViewModelFactoryModules() {
  }

  @Module
  public abstract static class ActivityModule {
    private ActivityModule() {
    }
  }

  @Module
  public abstract static class FragmentModule {
    private FragmentModule() {
    }
  }
}
