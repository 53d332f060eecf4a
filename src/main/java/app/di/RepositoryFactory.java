/*
 * Wires a LoginManager binding for Dagger. create stores the module and six providers. get()
 * resolves them in the order Context, DataManager, StatsManager, AppPreferences, AppConfig,
 * LorsaNix and hands them to the static provideRepository, which calls the module's
 * provideLoginManager and rejects a null result. The field, constructor, create and get() orders
 * all follow that same sequence.
 */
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

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AppConfig> appConfigProvider;

  /**
   * Its value is the parameter named sync in provideRepository and the last argument to
   * provideLoginManager.
   */
  private final Provider<LorsaNix> lorsaNixProvider;

  private RepositoryFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<StatsManager> statsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<LorsaNix> lorsaNixProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appConfigProvider = appConfigProvider;
    this.lorsaNixProvider = lorsaNixProvider;
  }

  /**
   * Public replacement for the private constructor; it passes all seven arguments through
   * unchanged.
   */
  public static RepositoryFactory create(AppModule2 module,
      Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<StatsManager> statsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<LorsaNix> lorsaNixProvider) {
    return new RepositoryFactory(module, contextProvider, dataManagerProvider, statsManagerProvider, appPreferencesProvider, appConfigProvider, lorsaNixProvider);
  }

  public static LoginManager provideRepository(AppModule2 module, Context context,
      DataManager dataManager, StatsManager statsManager, AppPreferences appPreferences,
      AppConfig appConfig, LorsaNix sync) {
    // checkNotNullFromProvides throws NullPointerException if provideLoginManager returns null, so
    // a LoginManager from here is never null.
    return Preconditions.checkNotNullFromProvides(module.provideLoginManager(context, dataManager, statsManager, appPreferences, appConfig, sync));
  }

  @Override
  public LoginManager get() {
    // Every provider is queried on each call before the module runs. No LoginManager is cached, so
    // sharing one instance depends on the module or the providers.
    return provideRepository(module, contextProvider.get(), dataManagerProvider.get(), statsManagerProvider.get(), appPreferencesProvider.get(), appConfigProvider.get(), lorsaNixProvider.get());
  }
}
