/*
 * Supplies MaintenanceApiService by passing a RetrofitFactory and an AppRepository to
 * AppModule.provideMaintenanceApiService. create keeps the two providers, and each get() resolves
 * them in that order and calls the static provideMaintenanceApiService, which rejects a null
 * service.
 */
package app.di;

import app.lorsanix.RetrofitFactory;
import app.data.AppRepository;
import at.apa.pdfwlclient.data.remote.MaintenanceApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MaintenanceApiServiceFactory implements Factory {
  private final AppModule module;

  /**
   * Resolved only inside get(), so constructing the factory creates no RetrofitFactory.
   */
  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private MaintenanceApiServiceFactory(AppModule module,
      Provider<RetrofitFactory> retrofitFactoryProvider,
      Provider<AppRepository> appRepositoryProvider) {
    this.module = module;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
    this.appRepositoryProvider = appRepositoryProvider;
  }

  public static MaintenanceApiServiceFactory create(AppModule module,
      Provider<RetrofitFactory> retrofitFactoryProvider,
      Provider<AppRepository> appRepositoryProvider) {
    return new MaintenanceApiServiceFactory(module, retrofitFactoryProvider, appRepositoryProvider);
  }

  public static MaintenanceApiService provideMaintenanceApiService(AppModule module,
      RetrofitFactory factory, AppRepository appRepository) {
    // checkNotNullFromProvides throws NullPointerException on a null result. No service is cached
    // here, so each get() runs the module method again.
    return Preconditions.checkNotNullFromProvides(module.provideMaintenanceApiService(factory, appRepository));
  }

  @Override
  public MaintenanceApiService get() {
    return provideMaintenanceApiService(module, retrofitFactoryProvider.get(), appRepositoryProvider.get());
  }
}
