package app.di;

import android.content.Context;
import app.lorsanix.LorsaNix;
import app.data.DataManager;
import app.prefs.AppConfig;
import app.prefs.AppPreferences;
import app.prefs.LoginManager;
import app.stats.wrapper.StatsManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the LoginManager that AppModule2.provideLoginHelper builds from six bindings.
 */
public final class RepositoryFactory implements Factory {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  /**
   * Provider names are independent of their types: configProvider gives the DataManager,
   * validatorProvider the StatsManager, storageProvider the AppPreferences, cacheProvider the
   * AppConfig and loggerProvider the LorsaNix.
   */
  private final Provider<DataManager> configProvider;

  private final Provider<StatsManager> validatorProvider;

  private final Provider<AppPreferences> storageProvider;

  private final Provider<AppConfig> cacheProvider;

  private final Provider<LorsaNix> loggerProvider;

  private RepositoryFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<DataManager> configProvider,
      Provider<StatsManager> validatorProvider,
      Provider<AppPreferences> storageProvider,
      Provider<AppConfig> cacheProvider,
      Provider<LorsaNix> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.validatorProvider = validatorProvider;
    this.storageProvider = storageProvider;
    this.cacheProvider = cacheProvider;
    this.loggerProvider = loggerProvider;
  }

  public static RepositoryFactory create(AppModule2 module,
      Provider<Context> contextProvider,
      Provider<DataManager> configProvider,
      Provider<StatsManager> validatorProvider,
      Provider<AppPreferences> storageProvider,
      Provider<AppConfig> cacheProvider,
      Provider<LorsaNix> loggerProvider) {
    return new RepositoryFactory(module, contextProvider, configProvider, validatorProvider, storageProvider, cacheProvider, loggerProvider);
  }

  public static LoginManager provideRepository(AppModule2 module, Context context,
      DataManager dataManager, StatsManager statsManager, AppPreferences appPreferences,
      AppConfig appConfig, LorsaNix sync) {
    return Preconditions.checkNotNullFromProvides(module.provideLoginManager(context, dataManager, statsManager, appPreferences, appConfig, sync));
  }

  /**
   * Every call resolves all six dependencies in argument order and passes them on. Nothing is
   * cached here, and a null result throws NullPointerException.
   */
  @Override
  public LoginManager get() {
    return provideRepository(module, contextProvider.get(), configProvider.get(), validatorProvider.get(), storageProvider.get(), cacheProvider.get(), loggerProvider.get());
  }
}
