/*
 * Gives Dagger an IssueOpener binding assembled from twelve inputs. create takes the module plus
 * one provider per input and stores them unchanged. get() resolves each provider once per call and
 * forwards the values to the static provideCoreService, which calls the module's
 * provideIssueOpener and rejects a null result. The argument lists are long and positional, so the
 * field, constructor, create, provideCoreService and get() orders must stay aligned.
 */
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
  /**
   * This module's provideIssueOpener builds the IssueOpener. It is not checked for null here, so a
   * null module only fails with NullPointerException on the first get().
   */
  private final AppModule2 module;

  /**
   * This is the first of twelve providers. Each one is stored as given and asked for its value
   * only inside get(), never in the constructor, so building the factory creates no dependency.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<ClientSettingsHelper> clientSettingsHelperProvider;

  private final Provider<FileCacheManager> fileCacheManagerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  /**
   * Its value is passed as the parameter named sync in provideCoreService.
   */
  private final Provider<LorsaNix> lorsaNixProvider;

  private final Provider<NetworkHelper> networkHelperProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<PushNotifier> pushNotifierProvider;

  /**
   * Its IssueDownloadLoader becomes the twelfth module argument, named downloadManager2 in
   * provideCoreService, and is separate from the DownloadManager passed second.
   */
  private final Provider<IssueDownloadLoader> issueDownloadLoaderProvider;

  private CoreServiceFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<DownloadManager> downloadManagerProvider, Provider<DataManager> dataManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<ClientSettingsHelper> clientSettingsHelperProvider,
      Provider<FileCacheManager> fileCacheManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<LorsaNix> lorsaNixProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<StatsManager> statsManagerProvider,
      Provider<PushNotifier> pushNotifierProvider,
      Provider<IssueDownloadLoader> issueDownloadLoaderProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.clientSettingsHelperProvider = clientSettingsHelperProvider;
    this.fileCacheManagerProvider = fileCacheManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.lorsaNixProvider = lorsaNixProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.pushNotifierProvider = pushNotifierProvider;
    this.issueDownloadLoaderProvider = issueDownloadLoaderProvider;
  }

  /**
   * Public entry point used instead of the private constructor; it passes the thirteen arguments
   * through in the same order.
   */
  public static CoreServiceFactory create(AppModule2 module,
      Provider<Context> contextProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<ClientSettingsHelper> clientSettingsHelperProvider,
      Provider<FileCacheManager> fileCacheManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<LorsaNix> lorsaNixProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<StatsManager> statsManagerProvider,
      Provider<PushNotifier> pushNotifierProvider,
      Provider<IssueDownloadLoader> issueDownloadLoaderProvider) {
    return new CoreServiceFactory(module, contextProvider, downloadManagerProvider, dataManagerProvider,
        appPreferencesProvider, clientSettingsHelperProvider, fileCacheManagerProvider, loginManagerProvider, lorsaNixProvider,
        networkHelperProvider, statsManagerProvider, pushNotifierProvider, issueDownloadLoaderProvider);
  }

  /**
   * Takes already-resolved values so it can be called without providers. Its parameter order
   * mirrors provideIssueOpener one to one.
   */
  public static IssueOpener provideCoreService(AppModule2 module, Context context,
      DownloadManager manager, DataManager dataManager, AppPreferences appPreferences,
      ClientSettingsHelper settingsHelper, FileCacheManager cacheManager,
      LoginManager loginManager, LorsaNix sync, NetworkHelper helper,
      StatsManager statsManager, PushNotifier notifier, IssueDownloadLoader downloadManager2) {
    // checkNotNullFromProvides throws NullPointerException when provideIssueOpener returns null,
    // so an IssueOpener obtained here is never null.
    return Preconditions.checkNotNullFromProvides(module.provideIssueOpener(context, manager, dataManager, appPreferences, settingsHelper, cacheManager, loginManager, sync, helper, statsManager, notifier, downloadManager2));
  }

  @Override
  public IssueOpener get() {
    // All twelve providers are queried on each call, in declaration order, before the module runs,
    // and an exception from any of them ends the call before provideIssueOpener is reached. No
    // result is cached, so repeated calls may build a new IssueOpener unless the module or
    // providers share instances.
    return provideCoreService(module, contextProvider.get(), downloadManagerProvider.get(), dataManagerProvider.get(), appPreferencesProvider.get(), clientSettingsHelperProvider.get(), fileCacheManagerProvider.get(), loginManagerProvider.get(), lorsaNixProvider.get(), networkHelperProvider.get(), statsManagerProvider.get(), pushNotifierProvider.get(), issueDownloadLoaderProvider.get());
  }
}
