/*
 * Builds a FeedbackMailer from the DataManager, DateUtil, AppPreferences, FileCacheManager,
 * ClientSettingsHelper, LoginManager and StatsManager through AppModule2.provideSyncHelper. get()
 * resolves all seven providers left to right before calling the static provideUseCase. That method
 * forwards them in the same order and throws a NullPointerException if the module returns null.
 * Two of the inputs are types built elsewhere in this package: DataManager by ApiRepositoryFactory
 * and FileCacheManager by ReaderServiceFactory.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.data.DataManager;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.prefs.LoginManager;
import app.stats.wrapper.StatsManager;
import app.support.DateUtil;
import app.support.FeedbackMailer;
import app.support.FileCacheManager;

public final class UseCaseFactory implements Factory<FeedbackMailer> {
  private final AppModule2 module;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<FileCacheManager> fileCacheManagerProvider;

  private final Provider<ClientSettingsHelper> clientSettingsHelperProvider;

  /**
   * Field names here do not follow the types they hold: loginManagerProvider yields LoginManager and
   * statsManagerProvider yields StatsManager. Match them by type parameter.
   */
  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<StatsManager> statsManagerProvider;

  /**
   * The providers are stored but not called, so creating the factory builds nothing. Because the
   * constructor is private, create is the only entry point.
   */
  private UseCaseFactory(AppModule2 module, Provider<DataManager> dataManagerProvider,
      Provider<DateUtil> dateUtilProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<FileCacheManager> fileCacheManagerProvider, Provider<ClientSettingsHelper> clientSettingsHelperProvider,
      Provider<LoginManager> loginManagerProvider, Provider<StatsManager> statsManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.fileCacheManagerProvider = fileCacheManagerProvider;
    this.clientSettingsHelperProvider = clientSettingsHelperProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
  }

  /**
   * No instance is cached, so two get() calls run provideSyncHelper twice. Whether the inputs are
   * shared depends on how the providers are scoped.
   */
  @Override
  public FeedbackMailer get() {
    return provideUseCase(module, dataManagerProvider.get(), dateUtilProvider.get(), appPreferencesProvider.get(), fileCacheManagerProvider.get(), clientSettingsHelperProvider.get(), loginManagerProvider.get(), statsManagerProvider.get());
  }

  public static UseCaseFactory create(AppModule2 module, Provider<DataManager> dataManagerProvider,
      Provider<DateUtil> dateUtilProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<FileCacheManager> fileCacheManagerProvider, Provider<ClientSettingsHelper> clientSettingsHelperProvider,
      Provider<LoginManager> loginManagerProvider, Provider<StatsManager> statsManagerProvider) {
    return new UseCaseFactory(module, dataManagerProvider, dateUtilProvider, appPreferencesProvider, fileCacheManagerProvider, clientSettingsHelperProvider, loginManagerProvider, statsManagerProvider);
  }

  /**
   * The AppPreferences arrives as preferences and the DateUtil as util. None of the seven inputs
   * is checked for null here; only the returned mailer is.
   */
  public static FeedbackMailer provideUseCase(AppModule2 instance, DataManager dataManager,
      DateUtil util, AppPreferences preferences, FileCacheManager fileCacheManager,
      ClientSettingsHelper clientSettingsHelper, LoginManager loginManager, StatsManager statsManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideSyncHelper(dataManager, util, preferences, fileCacheManager, clientSettingsHelper, loginManager, statsManager));
  }
}
