/*
 * Builds LorsaNix objects on demand. create binds the module to three providers, and get reads
 * them and routes the values through the static provideReportBuilder, which calls the module and
 * checks its result.
 */
package app.di;

import app.lorsanix.LorsaNix;
import app.data.DataManager;
import app.prefs.AppPreferences;
import app.support.DateUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies LorsaNix through AppModule2.provideLorsaNixHelper, from a DataManager, an
 * AppPreferences and a DateUtil.
 */
public final class ReportBuilderFactory implements Factory<LorsaNix> {
  private final AppModule2 component;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private ReportBuilderFactory(AppModule2 component, Provider<DataManager> dataManagerProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<DateUtil> dateUtilProvider) {
    this.component = component;
    this.dataManagerProvider = dataManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.dateUtilProvider = dateUtilProvider;
  }

  public static ReportBuilderFactory create(AppModule2 component,
      Provider<DataManager> dataManagerProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<DateUtil> dateUtilProvider) {
    return new ReportBuilderFactory(component, dataManagerProvider, appPreferencesProvider, dateUtilProvider);
  }

  /**
   * The parameter names do not match their types: requestExecutor carries the DataManager, config
   * the AppPreferences and sessionManager the DateUtil. The module receives them in that order.
   */
  public static LorsaNix provideReportBuilder(AppModule2 instance, DataManager requestExecutor,
      AppPreferences config, DateUtil sessionManager) {
    // checkNotNull turns a null from provideLorsaNixHelper into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideLorsaNixHelper(requestExecutor, config, sessionManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LorsaNix get() {
    // dateUtilProvider carries the DateUtil. All three providers are resolved on every call, left
    // to right.
    return provideReportBuilder(component, dataManagerProvider.get(), appPreferencesProvider.get(), dateUtilProvider.get());
  }
}
