/*
 * Supplies a NewsTickerWidgetUpdater by passing six dependencies to
 * AppModule2.provideViewerHelper: a Context, a DataManager, an AppPreferences, a
 * ClientSettingsHelper, a DateUtil and a UrlHelper. create stores the module and the six
 * providers. get reads them all and passes the values in that order to the static
 * provideExportService, which checks the module's result for null.
 */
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

public final class ExportServiceFactory implements Factory<NewsTickerWidgetUpdater> {
  private final AppModule2 component;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<ClientSettingsHelper> clientSettingsHelperProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private final Provider<UrlHelper> urlHelperProvider;

  private ExportServiceFactory(AppModule2 component, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<ClientSettingsHelper> clientSettingsHelperProvider, Provider<DateUtil> dateUtilProvider,
      Provider<UrlHelper> urlHelperProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.clientSettingsHelperProvider = clientSettingsHelperProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.urlHelperProvider = urlHelperProvider;
  }

  public static ExportServiceFactory create(AppModule2 component,
      Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<ClientSettingsHelper> clientSettingsHelperProvider,
      Provider<DateUtil> dateUtilProvider, Provider<UrlHelper> urlHelperProvider) {
    return new ExportServiceFactory(component, contextProvider, dataManagerProvider, appPreferencesProvider, clientSettingsHelperProvider, dateUtilProvider, urlHelperProvider);
  }

  /**
   * The parameter names differ from the types they carry. requestExecutor is the DataManager,
   * token the AppPreferences, cache the ClientSettingsHelper, store the DateUtil and authManager
   * the UrlHelper. The module receives them in this order.
   */
  public static NewsTickerWidgetUpdater provideExportService(AppModule2 instance, Context context,
      DataManager requestExecutor, AppPreferences token, ClientSettingsHelper cache,
      DateUtil store, UrlHelper authManager) {
    // A null from provideViewerHelper becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideViewerHelper(context, requestExecutor, token, cache, store, authManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NewsTickerWidgetUpdater get() {
    // All six providers are read on every call, left to right. If one provider throws, the later
    // ones are not read and the module method does not run.
    return provideExportService(component, contextProvider.get(), dataManagerProvider.get(), appPreferencesProvider.get(), clientSettingsHelperProvider.get(), dateUtilProvider.get(), urlHelperProvider.get());
  }
}
