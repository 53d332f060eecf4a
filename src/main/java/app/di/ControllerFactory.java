package app.di;

import app.data.DataManager;
import app.prefs.AppPreferences;
import app.prefs.LoginManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import premium.PremiumContentChecker;

/**
 * Supplies the PremiumContentChecker built by AppModule2.provideAuthManager.
 */
public final class ControllerFactory implements Factory {
  private final AppModule2 module;

  /**
   * sessionProvider yields AppPreferences, requestProvider the DataManager and cacheProvider the
   * LoginManager. This is also the argument order provideAuthManager expects.
   */
  private final Provider<AppPreferences> sessionProvider;

  private final Provider<DataManager> requestProvider;

  private final Provider<LoginManager> cacheProvider;

  private ControllerFactory(AppModule2 module, Provider<AppPreferences> sessionProvider,
      Provider<DataManager> requestProvider,
      Provider<LoginManager> cacheProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.requestProvider = requestProvider;
    this.cacheProvider = cacheProvider;
  }

  public static ControllerFactory create(AppModule2 module,
      Provider<AppPreferences> sessionProvider,
      Provider<DataManager> requestProvider,
      Provider<LoginManager> cacheProvider) {
    return new ControllerFactory(module, sessionProvider, requestProvider, cacheProvider);
  }

  public static PremiumContentChecker provideController(AppModule2 module,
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
