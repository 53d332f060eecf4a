package app.di;

import android.content.Context;

import app.data.DataManager;
import app.prefs.AppConfig;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.prefs.LoginManager;
import app.privacy.PrivacyManager;
import app.stats.wrapper.StatsManager;
import app.support.DateUtil;
import app.support.UrlHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the UrlHelper returned by AppModule2.provideUrlHelper, which takes nine resolved
 * dependencies. This factory keeps no instance, so every get() calls the module method again.
 */
public final class SessionCoordinatorFactory implements Factory<UrlHelper> {
  private final AppModule2 component;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> requestProvider;

  private final Provider<AppPreferences> configProvider;

  private final Provider<AppConfig> authProvider;

  private final Provider<ClientSettingsHelper> clockProvider;

  private final Provider<LoginManager> storeProvider;

  private final Provider<StatsManager> syncProvider;

  private final Provider<DateUtil> loggerProvider;

  private final Provider<PrivacyManager> networkProvider;

  private SessionCoordinatorFactory(AppModule2 component, Provider<Context> contextProvider,
      Provider<DataManager> requestProvider, Provider<AppPreferences> configProvider,
      Provider<AppConfig> authProvider, Provider<ClientSettingsHelper> clockProvider,
      Provider<LoginManager> storeProvider, Provider<StatsManager> syncProvider,
      Provider<DateUtil> loggerProvider, Provider<PrivacyManager> networkProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.requestProvider = requestProvider;
    this.configProvider = configProvider;
    this.authProvider = authProvider;
    this.clockProvider = clockProvider;
    this.storeProvider = storeProvider;
    this.syncProvider = syncProvider;
    this.loggerProvider = loggerProvider;
    this.networkProvider = networkProvider;
  }

  /**
   * This is the only way to build the factory. The providers are stored unresolved, so no
   * dependency is created until get() runs.
   */
  public static SessionCoordinatorFactory create(AppModule2 component,
      Provider<Context> contextProvider, Provider<DataManager> requestProvider,
      Provider<AppPreferences> configProvider, Provider<AppConfig> authProvider,
      Provider<ClientSettingsHelper> clockProvider, Provider<LoginManager> storeProvider,
      Provider<StatsManager> syncProvider, Provider<DateUtil> loggerProvider,
      Provider<PrivacyManager> networkProvider) {
    return new SessionCoordinatorFactory(component, contextProvider, requestProvider, configProvider, authProvider, clockProvider, storeProvider, syncProvider, loggerProvider, networkProvider);
  }

  /**
   * If the module method returns null, NullPointerException is thrown with the message below, so
   * null never reaches an injection site.
   */
  public static UrlHelper provideSessionCoordinator(AppModule2 instance, Context context,
      DataManager requestExecutor, AppPreferences preferences, AppConfig authProvider,
      ClientSettingsHelper clockProvider, LoginManager sessionManager, StatsManager analytics,
      DateUtil logger, PrivacyManager policyProvider) {
    return Preconditions.checkNotNull(instance.provideUrlHelper(context, requestExecutor, preferences, authProvider, clockProvider, sessionManager, analytics, logger, policyProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UrlHelper get() {
    // Providers are resolved left to right in parameter order before provideUrlHelper runs. If any
    // one throws, the module method is never called. The field names do not match the types they
    // carry, so each provider must stay in the slot of its own type.
    return provideSessionCoordinator(component, contextProvider.get(), requestProvider.get(), configProvider.get(), authProvider.get(), clockProvider.get(), storeProvider.get(), syncProvider.get(), loggerProvider.get(), networkProvider.get());
  }
}
