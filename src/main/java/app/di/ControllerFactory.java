package app.di;

import app.data.DataManager;
import app.prefs.AppPreferences;
import app.prefs.LoginManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import premium.PremiumContentChecker;

/**
 * Supplies the PremiumContentChecker built by AppComponent.provideAuthManager.
 */
public final class ControllerFactory implements Factory {
  private final AppComponent module;

  /**
   * sessionProvider yields AppPreferences, requestProvider the DataManager and cacheProvider the
   * LoginManager. This is also the argument order provideAuthManager expects.
   */
  private final Provider<AppPreferences> sessionProvider;

  private final Provider<DataManager> requestProvider;

  private final Provider<LoginManager> cacheProvider;

  private ControllerFactory(AppComponent module, Provider<AppPreferences> sessionProvider,
      Provider<DataManager> requestProvider,
      Provider<LoginManager> cacheProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.requestProvider = requestProvider;
    this.cacheProvider = cacheProvider;
  }

  public static ControllerFactory create(AppComponent module,
      Provider<AppPreferences> sessionProvider,
      Provider<DataManager> requestProvider,
      Provider<LoginManager> cacheProvider) {
    return new ControllerFactory(module, sessionProvider, requestProvider, cacheProvider);
  }

  public static PremiumContentChecker provideController(AppComponent module,
      AppPreferences appPreferences, DataManager dataManager, LoginManager loginManager) {
    return Preconditions.checkNotNullFromProvides(module.provideAuthManager(appPreferences, dataManager, loginManager));
  }

  /**
   * Resolves all three dependencies on every call, and a null checker throws NullPointerException.
   */
  @Override
  public PremiumContentChecker get() {
    return provideController(module, sessionProvider.get(), requestProvider.get(), cacheProvider.get());
  }
}
