/*
 * Wires an ApiService binding for Dagger. create stores the module and three providers, and each
 * get() resolves all three and passes them to the module, whose result is null-checked.
 */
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
   * falterClientFactoryProvider holds the FalterClientFactory and appConfigProvider holds the AppConfig. Their
   * types differ, so swapping them in get() would not compile.
   */
  private final Provider<FalterClientFactory> falterClientFactoryProvider;

  /**
   * Its value goes second to provideApiService, between the client factory and the config.
   */
  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AppConfig> appConfigProvider;

  private ApiServiceFactory2(AppModule module, Provider<FalterClientFactory> falterClientFactoryProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.falterClientFactoryProvider = falterClientFactoryProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static ApiServiceFactory2 create(AppModule module,
      Provider<FalterClientFactory> falterClientFactoryProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<AppConfig> appConfigProvider) {
    return new ApiServiceFactory2(module, falterClientFactoryProvider, appPreferencesProvider, appConfigProvider);
  }

  public static ApiService provideApiService(AppModule module, FalterClientFactory factory,
      AppPreferences appPreferences, AppConfig appConfig) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so a null
    // ApiService never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(module.provideApiService(factory, appPreferences, appConfig));
  }

  @Override
  public ApiService get() {
    // The three providers are queried in argument order on every call. This factory keeps no
    // cached ApiService, so reuse depends on the providers and the module.
    return provideApiService(module, falterClientFactoryProvider.get(), appPreferencesProvider.get(), appConfigProvider.get());
  }
}
