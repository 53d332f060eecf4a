/*
 * Adapts AppModule2.provideAuthManager to Dagger's Factory interface. create captures three
 * providers, and get() resolves them and calls the static provideController, which hands the
 * values to the module and null-checks what it returns.
 */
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
   * appPreferencesProvider yields AppPreferences, dataManagerProvider the DataManager and loginManagerProvider the
   * LoginManager. This is also the argument order provideAuthManager expects.
   */
  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private ControllerFactory(AppModule2 module, Provider<AppPreferences> appPreferencesProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.module = module;
    this.appPreferencesProvider = appPreferencesProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  public static ControllerFactory create(AppModule2 module,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new ControllerFactory(module, appPreferencesProvider, dataManagerProvider, loginManagerProvider);
  }

  /**
   * Static so generated code can call it with already-resolved dependencies, without a factory
   * instance or providers.
   */
  public static PremiumContentChecker provideController(AppModule2 module,
      AppPreferences appPreferences, DataManager dataManager, LoginManager loginManager) {
    // NullPointerException is thrown if the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideAuthManager(appPreferences, dataManager, loginManager));
  }

  @Override
  public PremiumContentChecker get() {
    // Providers are resolved on every call, in the order preferences, data manager, login manager.
    // No instance is kept, so whether callers share one checker depends on those providers and on
    // the module.
    return provideController(module, appPreferencesProvider.get(), dataManagerProvider.get(), loginManagerProvider.get());
  }
}
