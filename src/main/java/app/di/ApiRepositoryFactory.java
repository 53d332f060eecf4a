package app.di;

import androidx.work.WorkManager;

import at.apa.pdfwlclient.data.remote.ApiService;
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService;
import at.apa.pdfwlclient.data.remote.RemoteLogApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.data.AppRepository;
import app.data.DataManager;
import app.data.MaintenanceManager;
import app.error.ErrorMessageMapper;
import app.prefs.AppConfig;
import app.prefs.AppPreferences;
import app.support.DateUtil;
import app.support.DeviceInfo;

/**
 * Supplies the DataManager binding by handing eleven resolved dependencies to the module's
 * provideDataManager. This class stores no result, so any reuse of one DataManager depends on
 * whoever wraps this factory.
 */
public final class ApiRepositoryFactory implements Factory<DataManager> {
  private final AppModule module;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<RemoteLogApiService> remoteLogApiServiceProvider;

  /**
   * Match each provider field to its module argument by its type parameter, not by its field name.
   * This one yields AppPreferences.
   */
  private final Provider<AppPreferences> contextProvider;

  private final Provider<AppRepository> settingsProvider;

  private final Provider<DateUtil> pdfProvider;

  private final Provider<AppConfig> cacheProvider;

  private final Provider<DeviceInfo> tokenProvider;

  private final Provider<ErrorMessageMapper> articleProvider;

  private final Provider<MaintenanceManager> storeProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<OAuth2TokenApiService> oauthServiceProvider;

  private ApiRepositoryFactory(AppModule module, Provider<ApiService> apiServiceProvider,
      Provider<RemoteLogApiService> remoteLogApiServiceProvider,
      Provider<AppPreferences> contextProvider, Provider<AppRepository> settingsProvider,
      Provider<DateUtil> pdfProvider, Provider<AppConfig> cacheProvider,
      Provider<DeviceInfo> tokenProvider, Provider<ErrorMessageMapper> articleProvider,
      Provider<MaintenanceManager> storeProvider, Provider<WorkManager> workManagerProvider,
      Provider<OAuth2TokenApiService> oauthServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.remoteLogApiServiceProvider = remoteLogApiServiceProvider;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.pdfProvider = pdfProvider;
    this.cacheProvider = cacheProvider;
    this.tokenProvider = tokenProvider;
    this.articleProvider = articleProvider;
    this.storeProvider = storeProvider;
    this.workManagerProvider = workManagerProvider;
    this.oauthServiceProvider = oauthServiceProvider;
  }

  @Override
  public DataManager get() {
    // Each call resolves every provider again, left to right, before the module runs. If one
    // provider throws, construction stops and the later providers are never asked.
    return provideApiRepository(module, apiServiceProvider.get(), remoteLogApiServiceProvider.get(), contextProvider.get(), settingsProvider.get(), pdfProvider.get(), cacheProvider.get(), tokenProvider.get(), articleProvider.get(), storeProvider.get(), workManagerProvider.get(), oauthServiceProvider.get());
  }

  /**
   * The constructor is private, so this is the only way to build the factory.
   */
  public static ApiRepositoryFactory create(AppModule module,
      Provider<ApiService> apiServiceProvider,
      Provider<RemoteLogApiService> remoteLogApiServiceProvider,
      Provider<AppPreferences> contextProvider, Provider<AppRepository> settingsProvider,
      Provider<DateUtil> pdfProvider, Provider<AppConfig> cacheProvider,
      Provider<DeviceInfo> tokenProvider, Provider<ErrorMessageMapper> articleProvider,
      Provider<MaintenanceManager> storeProvider, Provider<WorkManager> workManagerProvider,
      Provider<OAuth2TokenApiService> oauthServiceProvider) {
    return new ApiRepositoryFactory(module, apiServiceProvider, remoteLogApiServiceProvider, contextProvider, settingsProvider, pdfProvider, cacheProvider, tokenProvider, articleProvider, storeProvider, workManagerProvider, oauthServiceProvider);
  }

  /**
   * This static form lets a caller that already has the instances skip the providers. Arguments
   * are passed positionally, in the order the module method declares.
   */
  public static DataManager provideApiRepository(AppModule instance, ApiService apiService,
      RemoteLogApiService remoteLogApiService, AppPreferences settings, AppRepository db,
      DateUtil util, AppConfig appConfig, DeviceInfo deviceInfo,
      ErrorMessageMapper errorMessageMapper, MaintenanceManager pushNotificationHandling,
      WorkManager workManager, OAuth2TokenApiService author_service) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataManager(apiService, remoteLogApiService, settings, db, util, appConfig, deviceInfo, errorMessageMapper, pushNotificationHandling, workManager, author_service));
  }
}
