package app.di;

import app.data.AppRepository;
import app.prefs.AppConfig;
import app.prefs.AppPreferences;
import app.data.MaintenanceManager;
import at.apa.pdfwlclient.data.remote.MaintenanceApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the MaintenanceManager that AppModule2.provideMaintenanceRepository builds from
 * preferences, the maintenance API service, the repository and AppConfig.
 */
public final class SessionFactory implements Factory {
  private final AppModule2 module;

  /**
   * configProvider yields AppPreferences, serviceProvider the MaintenanceApiService, tokenProvider
   * the AppRepository and cacheProvider the AppConfig. Keep this order in create and get().
   */
  private final Provider<AppPreferences> configProvider;

  private final Provider<MaintenanceApiService> serviceProvider;

  private final Provider<AppRepository> tokenProvider;

  private final Provider<AppConfig> cacheProvider;

  private SessionFactory(AppModule2 module, Provider<AppPreferences> configProvider,
      Provider<MaintenanceApiService> serviceProvider,
      Provider<AppRepository> tokenProvider,
      Provider<AppConfig> cacheProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.serviceProvider = serviceProvider;
    this.tokenProvider = tokenProvider;
    this.cacheProvider = cacheProvider;
  }

  public static SessionFactory create(AppModule2 module,
      Provider<AppPreferences> configProvider,
      Provider<MaintenanceApiService> serviceProvider,
      Provider<AppRepository> tokenProvider,
      Provider<AppConfig> cacheProvider) {
    return new SessionFactory(module, configProvider, serviceProvider, tokenProvider, cacheProvider);
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  public static MaintenanceManager provideSession(AppModule2 module,
      AppPreferences appPreferences, MaintenanceApiService apiService,
      AppRepository appRepository, AppConfig appConfig) {
    return Preconditions.checkNotNullFromProvides(module.provideMaintenanceRepository(appPreferences, apiService, appRepository, appConfig));
  }

  @Override
  public MaintenanceManager get() {
    return provideSession(module, configProvider.get(), serviceProvider.get(), tokenProvider.get(), cacheProvider.get());
  }
}
