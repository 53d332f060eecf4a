/*
 * Assembles the DataManager by passing network services, preferences, the AppRepository, helpers,
 * a WorkManager and an OAuth2 token service to AppModule.provideDataManager. get() resolves every
 * provider once, left to right in parameter order, before the module method runs, so an exception
 * from any provider stops construction before the module is reached. The constructor is private,
 * so create is the only way to build the factory. The static provideApiRepository does the same
 * wiring for callers that already hold the instances.
 */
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
 * AppRepository and WorkManager are the types that ViewModelFactory and WorkManagerFactory
 * produce. The DataManager built here is a dependency type of ArticleLoaderFactory,
 * ArticleUseCaseFactory, PdfUseCaseFactory and UseCaseFactory.
 */
public final class ApiRepositoryFactory implements Factory<DataManager> {
  private final AppModule module;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<RemoteLogApiService> remoteLogApiServiceProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<ErrorMessageMapper> errorMessageMapperProvider;

  private final Provider<MaintenanceManager> maintenanceManagerProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<OAuth2TokenApiService> oAuth2TokenApiServiceProvider;

  /**
   * The constructor only stores the providers and never calls them, so building the factory
   * creates none of the dependencies. All of them are resolved lazily in get().
   */
  private ApiRepositoryFactory(AppModule module, Provider<ApiService> apiServiceProvider,
      Provider<RemoteLogApiService> remoteLogApiServiceProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AppRepository> appRepositoryProvider,
      Provider<DateUtil> dateUtilProvider, Provider<AppConfig> appConfigProvider,
      Provider<DeviceInfo> deviceInfoProvider, Provider<ErrorMessageMapper> errorMessageMapperProvider,
      Provider<MaintenanceManager> maintenanceManagerProvider, Provider<WorkManager> workManagerProvider,
      Provider<OAuth2TokenApiService> oAuth2TokenApiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.remoteLogApiServiceProvider = remoteLogApiServiceProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.appConfigProvider = appConfigProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.errorMessageMapperProvider = errorMessageMapperProvider;
    this.maintenanceManagerProvider = maintenanceManagerProvider;
    this.workManagerProvider = workManagerProvider;
    this.oAuth2TokenApiServiceProvider = oAuth2TokenApiServiceProvider;
  }

  /**
   * No resolved dependency or result is kept in this factory, so every call runs the whole chain
   * and provideDataManager again.
   */
  @Override
  public DataManager get() {
    return provideApiRepository(module, apiServiceProvider.get(), remoteLogApiServiceProvider.get(), appPreferencesProvider.get(), appRepositoryProvider.get(), dateUtilProvider.get(), appConfigProvider.get(), deviceInfoProvider.get(), errorMessageMapperProvider.get(), maintenanceManagerProvider.get(), workManagerProvider.get(), oAuth2TokenApiServiceProvider.get());
  }

  public static ApiRepositoryFactory create(AppModule module,
      Provider<ApiService> apiServiceProvider,
      Provider<RemoteLogApiService> remoteLogApiServiceProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AppRepository> appRepositoryProvider,
      Provider<DateUtil> dateUtilProvider, Provider<AppConfig> appConfigProvider,
      Provider<DeviceInfo> deviceInfoProvider, Provider<ErrorMessageMapper> errorMessageMapperProvider,
      Provider<MaintenanceManager> maintenanceManagerProvider, Provider<WorkManager> workManagerProvider,
      Provider<OAuth2TokenApiService> oAuth2TokenApiServiceProvider) {
    return new ApiRepositoryFactory(module, apiServiceProvider, remoteLogApiServiceProvider, appPreferencesProvider, appRepositoryProvider, dateUtilProvider, appConfigProvider, deviceInfoProvider, errorMessageMapperProvider, maintenanceManagerProvider, workManagerProvider, oAuth2TokenApiServiceProvider);
  }

  /**
   * The parameter named pushNotificationHandling holds the MaintenanceManager and author_service
   * holds the OAuth2TokenApiService. The arguments reach provideDataManager by position in this
   * order. checkNotNullFromProvides throws a NullPointerException if the module returns null, but
   * null inputs are passed through unchecked.
   */
  public static DataManager provideApiRepository(AppModule instance, ApiService apiService,
      RemoteLogApiService remoteLogApiService, AppPreferences settings, AppRepository db,
      DateUtil util, AppConfig appConfig, DeviceInfo deviceInfo,
      ErrorMessageMapper errorMessageMapper, MaintenanceManager pushNotificationHandling,
      WorkManager workManager, OAuth2TokenApiService author_service) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataManager(apiService, remoteLogApiService, settings, db, util, appConfig, deviceInfo, errorMessageMapper, pushNotificationHandling, workManager, author_service));
  }
}
