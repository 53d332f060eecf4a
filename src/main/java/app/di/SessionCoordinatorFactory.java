/*
 * Supplies a UrlHelper by passing nine dependencies to AppModule2.provideUrlHelper: a Context, a
 * DataManager, an AppPreferences, an AppConfig, a ClientSettingsHelper, a LoginManager, a
 * StatsManager, a DateUtil and a PrivacyManager. create binds the module to the nine providers,
 * and get reads all of them in that order. The static provideSessionCoordinator forwards the
 * values and rejects a null result. Some inputs are types that other factories here supply, such
 * as AppConfig from NetworkConfigFactory and DateUtil from AccountFactory.
 */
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

public final class SessionCoordinatorFactory implements Factory<UrlHelper> {
  private final AppModule2 component;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<ClientSettingsHelper> clientSettingsHelperProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private final Provider<PrivacyManager> privacyManagerProvider;

  /**
   * The nine providers are stored in the same order as the module method's parameters, which is
   * also the order in which get reads them.
   */
  private SessionCoordinatorFactory(AppModule2 component, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<AppConfig> appConfigProvider, Provider<ClientSettingsHelper> clientSettingsHelperProvider,
      Provider<LoginManager> loginManagerProvider, Provider<StatsManager> statsManagerProvider,
      Provider<DateUtil> dateUtilProvider, Provider<PrivacyManager> privacyManagerProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appConfigProvider = appConfigProvider;
    this.clientSettingsHelperProvider = clientSettingsHelperProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.privacyManagerProvider = privacyManagerProvider;
  }

  public static SessionCoordinatorFactory create(AppModule2 component,
      Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AppConfig> appConfigProvider,
      Provider<ClientSettingsHelper> clientSettingsHelperProvider, Provider<LoginManager> loginManagerProvider,
      Provider<StatsManager> statsManagerProvider, Provider<DateUtil> dateUtilProvider,
      Provider<PrivacyManager> privacyManagerProvider) {
    return new SessionCoordinatorFactory(component, contextProvider, dataManagerProvider, appPreferencesProvider, appConfigProvider, clientSettingsHelperProvider, loginManagerProvider, statsManagerProvider, dateUtilProvider, privacyManagerProvider);
  }

  /**
   * The parameter names do not match their types. requestExecutor is the DataManager, preferences
   * the AppPreferences, sessionManager the LoginManager, analytics the StatsManager, logger the
   * DateUtil and policyProvider the PrivacyManager. appConfigProvider and
   * clientSettingsHelperProvider hold plain values, not providers.
   */
  public static UrlHelper provideSessionCoordinator(AppModule2 instance, Context context,
      DataManager requestExecutor, AppPreferences preferences, AppConfig appConfigProvider,
      ClientSettingsHelper clientSettingsHelperProvider, LoginManager sessionManager, StatsManager analytics,
      DateUtil logger, PrivacyManager policyProvider) {
    // checkNotNull turns a null UrlHelper into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideUrlHelper(context, requestExecutor, preferences, appConfigProvider, clientSettingsHelperProvider, sessionManager, analytics, logger, policyProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UrlHelper get() {
    // All nine providers are read on every call, left to right, before provideUrlHelper runs. If
    // one throws, the later providers are not read.
    return provideSessionCoordinator(component, contextProvider.get(), dataManagerProvider.get(), appPreferencesProvider.get(), appConfigProvider.get(), clientSettingsHelperProvider.get(), loginManagerProvider.get(), statsManagerProvider.get(), dateUtilProvider.get(), privacyManagerProvider.get());
  }
}
