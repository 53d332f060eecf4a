package app.di;

import app.lorsanix.FalterClientFactory;
import app.prefs.AppConfig;
import app.prefs.AppPreferences;
import at.apa.pdfwlclient.data.remote.ApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds ApiService from an FalterClientFactory, AppPreferences and AppConfig through
 * AppModule.provideApiService.
 */
public final class ApiServiceFactory2 implements Factory {
  private final AppModule module;

  /**
   * configProvider holds the FalterClientFactory and configProvider2 holds the AppConfig. Their
   * types differ, so swapping them in get() would not compile.
   */
  private final Provider<FalterClientFactory> configProvider;

  private final Provider<AppPreferences> sessionProvider;

  private final Provider<AppConfig> configProvider2;

  private ApiServiceFactory2(AppModule module, Provider<FalterClientFactory> configProvider,
      Provider<AppPreferences> sessionProvider,
      Provider<AppConfig> configProvider2) {
    this.module = module;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider2 = configProvider2;
  }

  public static ApiServiceFactory2 create(AppModule module,
      Provider<FalterClientFactory> configProvider,
      Provider<AppPreferences> sessionProvider,
      Provider<AppConfig> configProvider2) {
    return new ApiServiceFactory2(module, configProvider, sessionProvider, configProvider2);
  }

  public static ApiService provideApiService(AppModule module, FalterClientFactory factory,
      AppPreferences appPreferences, AppConfig appConfig) {
    return Preconditions.checkNotNullFromProvides(module.provideApiService(factory, appPreferences, appConfig));
  }

  /**
   * All three providers are asked on every call, and a null service throws NullPointerException.
   */
  @Override
  public ApiService get() {
    return provideApiService(module, configProvider.get(), sessionProvider.get(), configProvider2.get());
  }
}
