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

/**
 * Supplies the FeedbackMailer binding, but the module method it calls is provideSyncHelper. Trace
 * it by that method and by the Factory type argument, not by the class name.
 */
public final class UseCaseFactory implements Factory<FeedbackMailer> {
  private final AppModule2 module;

  private final Provider<DataManager> infoProvider;

  private final Provider<DateUtil> pdfProvider;

  private final Provider<AppPreferences> settingsProvider;

  private final Provider<FileCacheManager> repoProvider;

  private final Provider<ClientSettingsHelper> cacheProvider;

  /**
   * Field names here do not follow the types they hold: clockProvider yields LoginManager and
   * hostProvider yields StatsManager. Match them by type parameter.
   */
  private final Provider<LoginManager> clockProvider;

  private final Provider<StatsManager> hostProvider;

  private UseCaseFactory(AppModule2 module, Provider<DataManager> infoProvider,
      Provider<DateUtil> pdfProvider, Provider<AppPreferences> settingsProvider,
      Provider<FileCacheManager> repoProvider, Provider<ClientSettingsHelper> cacheProvider,
      Provider<LoginManager> clockProvider, Provider<StatsManager> hostProvider) {
    this.module = module;
    this.infoProvider = infoProvider;
    this.pdfProvider = pdfProvider;
    this.settingsProvider = settingsProvider;
    this.repoProvider = repoProvider;
    this.cacheProvider = cacheProvider;
    this.clockProvider = clockProvider;
    this.hostProvider = hostProvider;
  }

  @Override
  public FeedbackMailer get() {
    // All seven providers are resolved in order on every call, and nothing is cached here.
    return provideUseCase(module, infoProvider.get(), pdfProvider.get(), settingsProvider.get(), repoProvider.get(), cacheProvider.get(), clockProvider.get(), hostProvider.get());
  }

  public static UseCaseFactory create(AppModule2 module, Provider<DataManager> infoProvider,
      Provider<DateUtil> pdfProvider, Provider<AppPreferences> settingsProvider,
      Provider<FileCacheManager> repoProvider, Provider<ClientSettingsHelper> cacheProvider,
      Provider<LoginManager> clockProvider, Provider<StatsManager> hostProvider) {
    return new UseCaseFactory(module, infoProvider, pdfProvider, settingsProvider, repoProvider, cacheProvider, clockProvider, hostProvider);
  }

  public static FeedbackMailer provideUseCase(AppModule2 instance, DataManager dataManager,
      DateUtil util, AppPreferences preferences, FileCacheManager fileCacheManager,
      ClientSettingsHelper clientSettingsHelper, LoginManager loginManager, StatsManager statsManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideSyncHelper(dataManager, util, preferences, fileCacheManager, clientSettingsHelper, loginManager, statsManager));
  }
}
