/*
 * Adapts AppModule2.provideMaintenanceRepository to Dagger's Factory interface. create stores the
 * module and four providers. get() resolves all four on each call and passes them to the static
 * provideSession, which calls the module and rejects a null MaintenanceManager.
 */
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
   * appPreferencesProvider yields AppPreferences, maintenanceApiServiceProvider the MaintenanceApiService, appRepositoryProvider
   * the AppRepository and appConfigProvider the AppConfig. Keep this order in create and get().
   */
  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Resolved only in get(), so the maintenance API service is not built when the factory is
   * created.
   */
  private final Provider<MaintenanceApiService> maintenanceApiServiceProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  private SessionFactory(AppModule2 module, Provider<AppPreferences> appPreferencesProvider,
      Provider<MaintenanceApiService> maintenanceApiServiceProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.appPreferencesProvider = appPreferencesProvider;
    this.maintenanceApiServiceProvider = maintenanceApiServiceProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
  }

  /**
   * Public entry point in place of the private constructor; the providers pass through unchanged.
   */
  public static SessionFactory create(AppModule2 module,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<MaintenanceApiService> maintenanceApiServiceProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    return new SessionFactory(module, appPreferencesProvider, maintenanceApiServiceProvider, appRepositoryProvider, appConfigProvider);
  }

  public static MaintenanceManager provideSession(AppModule2 module,
      AppPreferences appPreferences, MaintenanceApiService apiService,
      AppRepository appRepository, AppConfig appConfig) {
    // checkNotNullFromProvides throws NullPointerException on a null result, so injected
    // MaintenanceManager values are never null.
    return Preconditions.checkNotNullFromProvides(module.provideMaintenanceRepository(appPreferences, apiService, appRepository, appConfig));
  }

  @Override
  public MaintenanceManager get() {
    // Every provider is queried on each call, and the factory holds no MaintenanceManager. Sharing
    // one instance depends on the module and the providers.
    return provideSession(module, appPreferencesProvider.get(), maintenanceApiServiceProvider.get(), appRepositoryProvider.get(), appConfigProvider.get());
  }
}
