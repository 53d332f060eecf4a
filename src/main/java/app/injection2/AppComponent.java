/*
 * Builds the application-wide object graph and hands its pieces to the app, its background
 * workers, the push service and the news ticker widget. The Builder takes the one required
 * AppModule and creates AppModule2 and DataModule itself. The constructor then runs initialize(),
 * which assigns each Provider field in dependency order. Bindings wrapped in DoubleCheck build
 * their object on the first get() and return that object afterwards; the others go back to their
 * factory or module method on each get(). The inject methods copy provider results into the
 * target's fields, and componentFactory() gives per-screen injectors a reference back to this
 * component, so screens share its scoped instances.
 */
package app.injection2;

import android.content.Context;
import androidx.work.WorkManager;
import app.analytics.AnalyticsHelper;
import app.auth.WebAuthViewClient;
import app.data.AppRepository;
import app.data.DataManager;
import app.data.MaintenanceManager;
import app.data.NativeAuthViewLauncher;
import app.di.*;
import app.error.ErrorMessageMapper;
import app.issue.DownloadManager;
import app.issue.IssueOpenManager;
import app.issue.IssueOpener;
import app.issue.parser.IssueDownloadLoader;
import app.issue.parser.IssueParser;
import app.issue.parser.IssueXmlParser;
import app.issue.parser.ItemGroupRegistry;
import app.lorsanix.DeviceLogClientFactory;
import app.lorsanix.DownloadRepository;
import app.lorsanix.FalterClientFactory;
import app.lorsanix.LorsaNix;
import app.lorsanix.RetrofitFactory;
import app.lorsanix.RetrofitFactory2;
import app.prefs.*;
import app.privacy.NativePrivacyProvider;
import app.privacy.PrivacyManager;
import app.push.PushNotifier;
import app.stats.MpsStatsWorker;
import app.stats.remotelog.RemoteLogStatsWorker;
import app.stats.wrapper.StatsManager;
import app.stats2.MpsServerStatsWorker;
import app.support.*;
import app.utils.Utils;
import app.widget.NewsTickerWidget;
import at.apa.pdfwlclient.APAWlApp;
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker;
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker;
import at.apa.pdfwlclient.data.workmanager.IssueDownloadWorker;
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker;
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker;
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker;
import at.apa.pdfwlclient.gcm.MyFirebaseMessagingService;
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager;
import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import at.apa.pdfwlclient.data.remote.ApiService;
import at.apa.pdfwlclient.data.remote.MaintenanceApiService;
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService;
import at.apa.pdfwlclient.data.remote.RemoteLogApiService;
import at.apa.pdfwlclient.ui.appwidget.WidgetWorker;
import audio.AudioPlayer;
import billing.BillingManager;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import download.OkHttpDownloader;
import download.PlainDownloader;
import network.NetworkHelper;
import premium.PremiumContentChecker;
import widget.NewsTickerWidgetUpdater;

/**
 * The application component, written in the shape Dagger generates (DaggerXxxComponent): every binding is a Provider
 * built from the app/di factories, singletons are wrapped in DoubleCheck, and members are written by the app/injection
 * setters or directly. AppModule2, ActivityModule, FragmentModule, DialogModule and DataModule cache nothing, so the
 * bindings that must be one shared instance (StatsManager, LoginManager, BillingManager, NewsTickerWidgetUpdater,
 * IssueOpener, UrlHelper, and the stateful PrivacyManager, ClientSettingsHelper, MaintenanceManager and LorsaNix) are
 * scoped here.
 */
public final class AppComponent implements ServiceInjector {
  /**
   * Kept for the lambdas in initialize(), which call these module methods only when the lambda
   * runs, not when the provider is assigned.
   */
  private final AppModule appModule;
  private final AppModule2 appModule2;
  private final DataModule dataModule;

  /**
   * Package-private so the injectors in ComponentFactoryImpl can read them through their component
   * reference; initialize() assigns each one once and nothing here reassigns them.
   */
  Provider<Context> contextProvider;
  Provider<AppPreferences> appPreferencesProvider;
  Provider<AppConfig> appConfigProvider;
  Provider<ClientSettingsHelper> clientSettingsHelperProvider;
  Provider<MpsRoomDb> mpsRoomDbProvider;
  Provider<AppRepository> appRepositoryProvider;
  Provider<DateUtil> dateUtilProvider;
  Provider<DeviceInfo> deviceInfoProvider;
  Provider<WorkManager> workManagerProvider;
  Provider<ErrorMessageMapper> errorMessageMapperProvider;
  Provider<RetrofitFactory> retrofitFactoryProvider;
  Provider<MaintenanceApiService> maintenanceApiServiceProvider;
  Provider<MaintenanceManager> maintenanceManagerProvider;
  Provider<RetrofitFactory2> retrofitFactory2Provider;
  Provider<OAuth2TokenApiService> oAuth2TokenApiServiceProvider;
  Provider<FalterClientFactory> apiClientFactoryProvider;
  Provider<ApiService> apiServiceProvider;
  Provider<DeviceLogClientFactory> deviceLogClientFactoryProvider;
  Provider<RemoteLogApiService> remoteLogApiServiceProvider;
  Provider<DataManager> dataManagerProvider;
  Provider<StatsManager> statsManagerProvider;
  Provider<LorsaNix> lorsaNixProvider;
  Provider<LoginManager> loginManagerProvider;
  Provider<CrashlyticsHelper> crashlyticsHelperProvider;
  Provider<NativePrivacyProvider> nativePrivacyProvider;
  Provider<PrivacyManager> privacyManagerProvider;
  Provider<UrlHelper> urlHelperProvider;
  Provider<BillingManager> billingManagerProvider;
  Provider<NetworkHelper> networkHelperProvider;
  Provider<FileCacheManager> fileCacheManagerProvider;
  Provider<OkHttpDownloader> okHttpDownloaderProvider;
  Provider<PlainDownloader> plainDownloaderProvider;
  Provider<IssueXmlParser> issueXmlParserProvider;
  Provider<IssueParser> issueParserProvider;
  Provider<ItemGroupRegistry> itemGroupRegistryProvider;
  Provider<IssueDownloadLoader> issueDownloadLoaderProvider;
  Provider<DownloadManager> downloadManagerProvider;
  Provider<PushNotifier> pushNotifierProvider;
  Provider<IssueOpener> issueOpenerProvider;
  Provider<IssueOpenManager> issueOpenManagerProvider;
  Provider<ViewHelper> viewHelperProvider;
  Provider<NativeAuthViewLauncher> nativeAuthViewLauncherProvider;
  Provider<DownloadRepository> downloadRepositoryProvider;
  Provider<ImageCacheLoader> imageCacheLoaderProvider;
  Provider<PremiumContentChecker> premiumContentCheckerProvider;
  Provider<FeedbackMailer> feedbackMailerProvider;
  Provider<AnalyticsHelper> analyticsHelperProvider;
  Provider<NewsTickerWidgetUpdater> newsTickerWidgetUpdaterProvider;
  Provider<WebAuthViewClient> webAuthViewClientProvider;
  Provider<TtsPlaybackManager> ttsPlaybackManagerProvider;
  Provider<AudioPlayer> audioPlayerProvider;
  Provider<Utils> utilsProvider;

  /**
   * Calls initialize() before returning, so no provider field is still null by the time build()
   * hands the component out.
   */
  private AppComponent(AppModule appModule, AppModule2 appModule2, DataModule dataModule) {
    this.appModule = appModule;
    this.appModule2 = appModule2;
    this.dataModule = dataModule;
    initialize();
  }

  /** DoubleCheck for a binding that no factory class supplies. */
  private static <T> Provider<T> scoped(Provider<T> provider) {
    // The first get() of the returned provider calls the delegate, and later calls return that
    // same object. The cache lives in this component, so two separately built components do not
    // share it.
    return DoubleCheck.provider(provider);
  }

  /**
   * A new builder starts with no module, and build() refuses to run until appModule(...) has been
   * called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters for the factory create(...) calls, because each receives the provider object
   * held by a field at that moment; a binding used as an argument must be assigned on an earlier
   * line or the factory would hold null. Lambdas read fields only when they run, so they do not
   * depend on order. For example, loginManagerProvider takes lorsaNixProvider, which is assigned
   * just before it.
   */
  private void initialize() {
    // Asks the module on every get(); checkNotNullFromProvides throws NullPointerException if the
    // module returns null, so a null Context stops here instead of reaching a dependent binding.
    contextProvider = () -> Preconditions.checkNotNullFromProvides(appModule.getContext());
    // Not wrapped in DoubleCheck: each get() goes through the factory again.
    appPreferencesProvider = ResourceFactory.create(appModule2, contextProvider);
    appConfigProvider = NetworkConfigFactory.create(appModule2, contextProvider);
    // Loads its settings once and saveSettings updates only itself: one instance, so every holder sees new settings.
    clientSettingsHelperProvider = DoubleCheck.provider(ImageLoaderFactory2.create(appModule2, contextProvider));
    // One database object per component; SearchActivity and ArticleReaderActivity later take their
    // DAOs from this same object.
    mpsRoomDbProvider = DoubleCheck.provider(RoomDatabaseFactory.create(appModule, contextProvider));
    // The repository and every store handed to it are scoped, so on the repository's first get()
    // each dependency is built once and reused afterwards. The three scoped(...) lambdas call
    // module DAO methods directly, reading the Context when they first run.
    appRepositoryProvider = DoubleCheck.provider(ViewModelFactory.create(appModule, mpsRoomDbProvider,
        DoubleCheck.provider(DatabaseProviderFactory.create(appModule, contextProvider)),
        scoped(() -> appModule.provideSubIssueDao(contextProvider.get())),
        DoubleCheck.provider(ProfileStoreFactory.create(appModule, contextProvider)),
        scoped(() -> appModule.provideSectionDao(contextProvider.get())),
        DoubleCheck.provider(ClientFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(DaoFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(ReceiverFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(SettingsRepositoryFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(ApiServiceFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(AuthStoreFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(FileStoreFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(LoggerFactory2.create(appModule, contextProvider)),
        DoubleCheck.provider(ResourceStoreFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(ReporterFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(PreferencesFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(DataStoreFactory.create(appModule, contextProvider)),
        scoped(() -> appModule.provideDashboardWidgetConfigDao(contextProvider.get())),
        DoubleCheck.provider(NetworkFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(CacheFactory2.create(appModule, contextProvider)),
        DoubleCheck.provider(PreferencesFactory2.create(appModule, contextProvider)),
        DoubleCheck.provider(SessionStoreFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(SyncRepositoryFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(ContentStoreFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(ToolsFactory.create(appModule, contextProvider)),
        DoubleCheck.provider(SettingsStoreFactory.create(appModule, contextProvider))));
    // Needs the preferences and repository bindings assigned above; being unscoped, each get()
    // asks the factory again.
    dateUtilProvider = AccountFactory.create(appModule2, contextProvider, appPreferencesProvider, appRepositoryProvider);
    // Calls provideDeviceHelper on every get(), passing the current Context and the preferences
    // object from that get().
    deviceInfoProvider = () -> appModule2.provideDeviceHelper(contextProvider.get(), appPreferencesProvider.get());
    // One WorkManager handle for the component, passed to DataManager, StatsManager and its stats
    // workers, the push service and NotificationTestActivity.
    workManagerProvider = DoubleCheck.provider(WorkManagerFactory.create(appModule, contextProvider));
    errorMessageMapperProvider = DoubleCheck.provider(StorageFactory.create(appModule, contextProvider, dateUtilProvider));
    // Each remote API below has its own scoped client factory and scoped service: maintenance on
    // retrofitFactoryProvider, token requests on retrofitFactory2Provider, the main API on
    // apiClientFactoryProvider and remote logging on deviceLogClientFactoryProvider.
    retrofitFactoryProvider = DoubleCheck.provider(ConfigFactory.create(appModule));
    maintenanceApiServiceProvider = DoubleCheck.provider(MaintenanceApiServiceFactory.create(appModule, retrofitFactoryProvider, appRepositoryProvider));
    // Its interval check job must run once, not once per DataManager.
    maintenanceManagerProvider = DoubleCheck.provider(SessionFactory.create(appModule2, appPreferencesProvider, maintenanceApiServiceProvider, appRepositoryProvider, appConfigProvider));
    retrofitFactory2Provider = DoubleCheck.provider(CredentialsFactory.create(appModule));
    oAuth2TokenApiServiceProvider = DoubleCheck.provider(TokenApiServiceFactory.create(appModule, retrofitFactory2Provider));
    apiClientFactoryProvider = DoubleCheck.provider(ScheduleFactory.create(appModule));
    // The main API service also takes preferences and app config, both assigned earlier in this
    // method.
    apiServiceProvider = DoubleCheck.provider(ApiServiceFactory2.create(appModule, apiClientFactoryProvider, appPreferencesProvider, appConfigProvider));
    deviceLogClientFactoryProvider = DoubleCheck.provider(HttpClientFactory.create(appModule));
    remoteLogApiServiceProvider = DoubleCheck.provider(RemoteLogApiFactory.create(appModule, deviceLogClientFactoryProvider, appRepositoryProvider));
    // DataManager is not wrapped in DoubleCheck; what its holders share are the scoped services,
    // repository, maintenance manager and WorkManager passed in here.
    dataManagerProvider = ApiRepositoryFactory.create(appModule, apiServiceProvider, remoteLogApiServiceProvider, appPreferencesProvider,
        appRepositoryProvider, dateUtilProvider, appConfigProvider, deviceInfoProvider, errorMessageMapperProvider,
        maintenanceManagerProvider, workManagerProvider, oAuth2TokenApiServiceProvider);
    // No module provides StatsManager (its constructor was an @Inject one); it is built here, once.
    statsManagerProvider = scoped(() -> new StatsManager(contextProvider.get(), dataManagerProvider.get(),
        dateUtilProvider.get(), workManagerProvider.get(), appPreferencesProvider.get(),
        new RemoteLogStatsWorker(dataManagerProvider.get()),
        new MpsServerStatsWorker(appConfigProvider.get(), appPreferencesProvider.get(), workManagerProvider.get()),
        new MpsStatsWorker(contextProvider.get(), appConfigProvider.get(), appPreferencesProvider.get(), workManagerProvider.get())));
    // Its syncRunning flag keeps two bookmark syncs apart only within one instance.
    lorsaNixProvider = DoubleCheck.provider(ReportBuilderFactory.create(appModule2, dataManagerProvider, appPreferencesProvider, dateUtilProvider));
    // Takes statsManagerProvider and lorsaNixProvider, so both must already be assigned.
    loginManagerProvider = DoubleCheck.provider(RepositoryFactory.create(appModule2, contextProvider, dataManagerProvider,
        statsManagerProvider, appPreferencesProvider, appConfigProvider, lorsaNixProvider));
    // Unscoped, and it receives the scoped loginManagerProvider, so it has to follow it.
    crashlyticsHelperProvider = PdfUseCaseFactory.create(appModule2, contextProvider, dataManagerProvider, deviceInfoProvider,
        appPreferencesProvider, appConfigProvider, loginManagerProvider);
    // Builds a new NativePrivacyProvider on each get(). PrivacyManager receives it through
    // DoubleCheck.lazy, so for that Lazy it is built at most once, and only when first requested.
    nativePrivacyProvider = () -> new NativePrivacyProvider(appConfigProvider.get(), appPreferencesProvider.get());
    // PrivacyManager keeps the consent provider it picks in initialize(), so all screens share one instance.
    privacyManagerProvider = scoped(() -> new PrivacyManager(contextProvider.get(), appPreferencesProvider.get(),
        appConfigProvider.get(), statsManagerProvider.get(), crashlyticsHelperProvider.get(), loginManagerProvider.get(),
        DoubleCheck.lazy(nativePrivacyProvider)));
    // Takes privacyManagerProvider, so it is assigned after it. The scoped client settings, login
    // and stats managers it receives are the same objects the screens get.
    urlHelperProvider = DoubleCheck.provider(SessionCoordinatorFactory.create(appModule2, contextProvider, dataManagerProvider,
        appPreferencesProvider, appConfigProvider, clientSettingsHelperProvider, loginManagerProvider, statsManagerProvider,
        dateUtilProvider, privacyManagerProvider));
    // Scoped, so the app, AuthActivity, NativeAuthFragment and its presenter all hold one
    // BillingManager.
    billingManagerProvider = DoubleCheck.provider(SyncEngineFactory.create(appModule2, contextProvider, dataManagerProvider,
        statsManagerProvider, clientSettingsHelperProvider));
    networkHelperProvider = DoubleCheck.provider(LoggerFactory.create(appModule, contextProvider, appConfigProvider));
    // File cache, both downloaders and the XML parser are unscoped: each get() goes through their
    // factory again.
    fileCacheManagerProvider = ReaderServiceFactory.create(appModule2, contextProvider);
    okHttpDownloaderProvider = CacheFactory.create(appModule2);
    plainDownloaderProvider = ExecutorFactory.create(appModule2);
    issueXmlParserProvider = ApiClientFactory.create(appModule2, dateUtilProvider);
    // The issue parser takes the XML parser provider assigned on the line before.
    issueParserProvider = SyncManagerFactory.create(appModule2, dataManagerProvider, deviceInfoProvider, issueXmlParserProvider);
    itemGroupRegistryProvider = DoubleCheck.provider(SettingsFactory.create(appModule));
    // On the first get() the module method runs once, with ten dependencies read at that moment.
    // The app, the deletion and download workers, the issue opener, the PDF and dorla view models
    // and every issue adapter factory receive this one loader.
    issueDownloadLoaderProvider = scoped(() -> appModule.provideIssueDownloadController(contextProvider.get(),
        dataManagerProvider.get(), appPreferencesProvider.get(), okHttpDownloaderProvider.get(), loginManagerProvider.get(),
        fileCacheManagerProvider.get(), issueParserProvider.get(), statsManagerProvider.get(), itemGroupRegistryProvider.get(),
        workManagerProvider.get()));
    // Unscoped lambda: each get() calls provideDownloadManager again, but each result gets the
    // scoped StatsManager and issue download loader.
    downloadManagerProvider = () -> appModule2.provideDownloadManager(dataManagerProvider.get(), statsManagerProvider.get(),
        issueDownloadLoaderProvider.get());
    pushNotifierProvider = ResultFactory.create(appModule);
    // IssueOpener keeps the ids of the issues being opened; IssueOpenManager is the same object.
    issueOpenerProvider = DoubleCheck.provider(CoreServiceFactory.create(appModule2, contextProvider, downloadManagerProvider,
        dataManagerProvider, appPreferencesProvider, clientSettingsHelperProvider, fileCacheManagerProvider, loginManagerProvider,
        lorsaNixProvider, networkHelperProvider, statsManagerProvider, pushNotifierProvider, issueDownloadLoaderProvider));
    // Wraps issueOpenerProvider, so it must be assigned after it.
    issueOpenManagerProvider = AuthInterceptorFactory.create(appModule2, issueOpenerProvider);
    viewHelperProvider = ConfigFactory2.create(appModule2, contextProvider);
    // Needs urlHelperProvider, assigned earlier. The BaseActivity setters, the main tabs, the
    // dashboard widget views and the issue bottom sheet take their auth view launcher from here.
    nativeAuthViewLauncherProvider = UploadManagerFactory.create(appModule2, clientSettingsHelperProvider, urlHelperProvider,
        appRepositoryProvider);
    // Calls provideDownloadHelper on every get() with the current file cache and plain downloader.
    downloadRepositoryProvider = () -> appModule2.provideDownloadHelper(fileCacheManagerProvider.get(), plainDownloaderProvider.get());
    imageCacheLoaderProvider = ArticleUseCaseFactory.create(appModule2, downloadRepositoryProvider, dataManagerProvider, dateUtilProvider);
    premiumContentCheckerProvider = ControllerFactory.create(appModule2, appPreferencesProvider, dataManagerProvider, loginManagerProvider);
    feedbackMailerProvider = UseCaseFactory.create(appModule2, dataManagerProvider, dateUtilProvider, appPreferencesProvider,
        fileCacheManagerProvider, clientSettingsHelperProvider, loginManagerProvider, statsManagerProvider);
    analyticsHelperProvider = ValidatorFactory.create(appModule2, statsManagerProvider);
    // The widget collects the updater's state flow while the worker and the config screen update it: one instance.
    newsTickerWidgetUpdaterProvider = DoubleCheck.provider(ExportServiceFactory.create(appModule2, contextProvider,
        dataManagerProvider, appPreferencesProvider, clientSettingsHelperProvider, dateUtilProvider, urlHelperProvider));
    // The only binding built from DataModule, which build() creates without any input.
    webAuthViewClientProvider = ArticleLoaderFactory.create(dataModule, contextProvider, dataManagerProvider, loginManagerProvider,
        statsManagerProvider, dateUtilProvider, urlHelperProvider);
    // Scoped: the TTS views and fragments, AudioTTSPlaylistActivity and the video widgets all
    // receive one playback manager.
    ttsPlaybackManagerProvider = scoped(() -> appModule.provideTtsManager(contextProvider.get(),
        appPreferencesProvider.get(), dataManagerProvider.get(), statsManagerProvider.get(), deviceInfoProvider.get(),
        appConfigProvider.get()));
    // Scoped audio player, shared by the podcast views and fragments, the reader and playlist
    // activities and the video widgets.
    audioPlayerProvider = DoubleCheck.provider(SyncWorkerFactory.create(appModule, contextProvider, dataManagerProvider,
        statsManagerProvider));
    utilsProvider = scoped(() -> appModule.provideUtils());
  }

  /**
   * Injecting the app calls get() on the scoped billing, network, loader and stats bindings, so if
   * this is the first request it builds those singletons here.
   */
  @Override
  public void injectApp(APAWlApp app) {
    app.billingManager = billingManagerProvider.get();
    app.networkHelper = networkHelperProvider.get();
    app.issueLoader = issueDownloadLoaderProvider.get();
    app.preferencesHelper = appPreferencesProvider.get();
    app.statsManager = statsManagerProvider.get();
    app.firebaseUtil = crashlyticsHelperProvider.get();
  }

  /**
   * The worker gets the same scoped updater object that NewsTickerWidget and WidgetConfigActivity
   * hold.
   */
  @Override
  public void inject(WidgetWorker worker) {
    worker.widgetStateHelper = newsTickerWidgetUpdaterProvider.get();
  }

  /**
   * The push service receives the shared client settings, stats manager and WorkManager;
   * DataManager and the notifier come from unscoped bindings.
   */
  @Override
  public void inject(MyFirebaseMessagingService service) {
    service.dataManager = dataManagerProvider.get();
    service.clientSettingsHelper = clientSettingsHelperProvider.get();
    service.preferencesHelper = appPreferencesProvider.get();
    service.statsManager = statsManagerProvider.get();
    service.notificationUtil = pushNotifierProvider.get();
    service.workManager = workManagerProvider.get();
  }

  @Override
  public void inject(StatsEventWorker worker) {
    worker.dataManager = dataManagerProvider.get();
  }

  @Override
  public void inject(PostDsgvoPermissionWorker worker) {
    worker.dataManager = dataManagerProvider.get();
  }

  /**
   * Besides DataManager, the deletion worker gets the file cache helper through one unscoped
   * get().
   */
  @Override
  public void inject(DeleteIssuesWorker worker) {
    worker.dataManager = dataManagerProvider.get();
    worker.fileUtil = fileCacheManagerProvider.get();
  }

  /**
   * Shares the one scoped issue download loader with IssueDownloadWorker and the app.
   */
  @Override
  public void inject(StartAutomaticDeletionWorker worker) {
    worker.dataManager = dataManagerProvider.get();
    worker.preferencesHelper = appPreferencesProvider.get();
    worker.issueLoader = issueDownloadLoaderProvider.get();
  }

  /**
   * Uses IssueOpenManager, which is the scoped IssueOpener, so an open started by a push and one
   * started from a screen go through the same object.
   */
  @Override
  public void inject(BackgroundPushWorker worker) {
    worker.issueOpenManager = issueOpenManagerProvider.get();
    worker.dataManager = dataManagerProvider.get();
  }

  @Override
  public void inject(IssueDownloadWorker worker) {
    worker.issueLoader = issueDownloadLoaderProvider.get();
  }

  @Override
  public void inject(NewsTickerWidget widget) {
    widget.widgetStateHelper = newsTickerWidgetUpdaterProvider.get();
  }

  /**
   * A new factory object on each call. It holds only this component, so injectors from any of
   * these factories read the same scoped providers.
   */
  @Override
  public ComponentFactory componentFactory() {
    return new ComponentFactoryImpl(this);
  }

  /**
   * Only AppModule can be supplied from outside; AppModule2 and DataModule are created by build()
   * with no arguments.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // Rejects null at once with NullPointerException rather than waiting for build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public ServiceInjector build() {
      // Throws IllegalStateException naming AppModule if appModule(...) was never called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each build() gives a separate component with its own set of scoped instances, returned
      // through the ServiceInjector interface.
      return new AppComponent(appModule, new AppModule2(), new DataModule());
    }
  }
}
