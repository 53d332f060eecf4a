package app.di;

import android.content.Context;

import app.data.DataManager;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.support.DateUtil;
import app.support.UrlHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import widget.NewsTickerWidgetUpdater;

/**
 * Supplies NewsTickerWidgetUpdater, built by AppModule2.provideViewerHelper from six dependencies.
 */
public final class ExportServiceFactory implements Factory<NewsTickerWidgetUpdater> {
  private final AppModule2 component;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> requestProvider;

  private final Provider<AppPreferences> tokenProvider;

  private final Provider<ClientSettingsHelper> cacheProvider;

  private final Provider<DateUtil> storeProvider;

  private final Provider<UrlHelper> uploadProvider;

  private ExportServiceFactory(AppModule2 component, Provider<Context> contextProvider,
      Provider<DataManager> requestProvider, Provider<AppPreferences> tokenProvider,
      Provider<ClientSettingsHelper> cacheProvider, Provider<DateUtil> storeProvider,
      Provider<UrlHelper> uploadProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.requestProvider = requestProvider;
    this.tokenProvider = tokenProvider;
    this.cacheProvider = cacheProvider;
    this.storeProvider = storeProvider;
    this.uploadProvider = uploadProvider;
  }

  public static ExportServiceFactory create(AppModule2 component,
      Provider<Context> contextProvider, Provider<DataManager> requestProvider,
      Provider<AppPreferences> tokenProvider, Provider<ClientSettingsHelper> cacheProvider,
      Provider<DateUtil> storeProvider, Provider<UrlHelper> uploadProvider) {
    return new ExportServiceFactory(component, contextProvider, requestProvider, tokenProvider, cacheProvider, storeProvider, uploadProvider);
  }

  public static NewsTickerWidgetUpdater provideExportService(AppModule2 instance, Context context,
      DataManager requestExecutor, AppPreferences token, ClientSettingsHelper cache,
      DateUtil store, UrlHelper authManager) {
    // Parameter order is Context, DataManager, AppPreferences, ClientSettingsHelper, DateUtil,
    // UrlHelper. The names token, cache, store and authManager refer to the last four types in
    // that order. A null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideViewerHelper(context, requestExecutor, token, cache, store, authManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NewsTickerWidgetUpdater get() {
    // All six providers are resolved on every call, in the order above. An exception from any of
    // them stops the call before the module method runs.
    return provideExportService(component, contextProvider.get(), requestProvider.get(), tokenProvider.get(), cacheProvider.get(), storeProvider.get(), uploadProvider.get());
  }
}
