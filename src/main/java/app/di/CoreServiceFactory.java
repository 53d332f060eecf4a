package app.di;

import android.content.Context;
import app.lorsanix.LorsaNix;
import app.data.DataManager;
import app.issue.DownloadManager;
import app.issue.IssueOpener;
import app.issue.parser.IssueDownloadLoader;
import network.NetworkHelper;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.prefs.LoginManager;
import app.push.PushNotifier;
import app.stats.wrapper.StatsManager;
import app.support.FileCacheManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the IssueOpener built by AppModule2.provideDownloadServiceImpl from twelve other
 * bindings. It keeps no instance of its own, so whether repeated calls share one object depends on
 * that method and on the providers passed to create.
 */
public final class CoreServiceFactory implements Factory {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<DownloadManager> requestProvider;

  private final Provider<DataManager> cacheProvider;

  private final Provider<AppPreferences> configProvider;

  private final Provider<ClientSettingsHelper> storageProvider;

  private final Provider<FileCacheManager> clientProvider;

  private final Provider<LoginManager> loggerProvider;

  private final Provider<LorsaNix> sessionProvider;

  private final Provider<NetworkHelper> networkProvider;

  private final Provider<StatsManager> analyticsProvider;

  private final Provider<PushNotifier> executorProvider;

  private final Provider<IssueDownloadLoader> toolsProvider;

  /**
   * Private so instances come only through create. The constructor, create and provideCoreService
   * take their dependencies in the same order.
   */
  private CoreServiceFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<DownloadManager> requestProvider, Provider<DataManager> cacheProvider,
      Provider<AppPreferences> configProvider,
      Provider<ClientSettingsHelper> storageProvider,
      Provider<FileCacheManager> clientProvider,
      Provider<LoginManager> loggerProvider,
      Provider<LorsaNix> sessionProvider,
      Provider<NetworkHelper> networkProvider,
      Provider<StatsManager> analyticsProvider,
      Provider<PushNotifier> executorProvider,
      Provider<IssueDownloadLoader> toolsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.requestProvider = requestProvider;
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
    this.storageProvider = storageProvider;
    this.clientProvider = clientProvider;
    this.loggerProvider = loggerProvider;
    this.sessionProvider = sessionProvider;
    this.networkProvider = networkProvider;
    this.analyticsProvider = analyticsProvider;
    this.executorProvider = executorProvider;
    this.toolsProvider = toolsProvider;
  }

  public static CoreServiceFactory create(AppModule2 module,
      Provider<Context> contextProvider,
      Provider<DownloadManager> requestProvider,
      Provider<DataManager> cacheProvider,
      Provider<AppPreferences> configProvider,
      Provider<ClientSettingsHelper> storageProvider,
      Provider<FileCacheManager> clientProvider,
      Provider<LoginManager> loggerProvider,
      Provider<LorsaNix> sessionProvider,
      Provider<NetworkHelper> networkProvider,
      Provider<StatsManager> analyticsProvider,
      Provider<PushNotifier> executorProvider,
      Provider<IssueDownloadLoader> toolsProvider) {
    return new CoreServiceFactory(module, contextProvider, requestProvider, cacheProvider,
        configProvider, storageProvider, clientProvider, loggerProvider, sessionProvider,
        networkProvider, analyticsProvider, executorProvider, toolsProvider);
  }

  /**
   * Static so a caller that already holds all twelve dependencies can build the value without a
   * factory instance. checkNotNullFromProvides throws NullPointerException if the module returns
   * null, so the result is never null.
   */
  public static IssueOpener provideCoreService(AppModule2 module, Context context,
      DownloadManager manager, DataManager dataManager, AppPreferences appPreferences,
      ClientSettingsHelper settingsHelper, FileCacheManager cacheManager,
      LoginManager loginManager, LorsaNix sync, NetworkHelper helper,
      StatsManager statsManager, PushNotifier notifier, IssueDownloadLoader downloadManager2) {
    return Preconditions.checkNotNullFromProvides(module.provideIssueOpener(context, manager, dataManager, appPreferences, settingsHelper, cacheManager, loginManager, sync, helper, statsManager, notifier, downloadManager2));
  }

  /**
   * Resolves every dependency afresh on each call, left to right in argument order. If one
   * provider throws, later providers are not asked and the module is not called.
   */
  @Override
  public IssueOpener get() {
    return provideCoreService(module, contextProvider.get(), requestProvider.get(), cacheProvider.get(), configProvider.get(), storageProvider.get(), clientProvider.get(), loggerProvider.get(), sessionProvider.get(), networkProvider.get(), analyticsProvider.get(), executorProvider.get(), toolsProvider.get());
  }
}
