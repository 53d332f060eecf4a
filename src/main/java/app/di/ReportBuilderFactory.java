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

  private final Provider<DataManager> requestProvider;

  private final Provider<AppPreferences> configProvider;

  private final Provider<DateUtil> sessionProvider;

  private ReportBuilderFactory(AppModule2 component, Provider<DataManager> requestProvider,
      Provider<AppPreferences> configProvider, Provider<DateUtil> sessionProvider) {
    this.component = component;
    this.requestProvider = requestProvider;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
  }

  public static ReportBuilderFactory create(AppModule2 component,
      Provider<DataManager> requestProvider, Provider<AppPreferences> configProvider,
      Provider<DateUtil> sessionProvider) {
    return new ReportBuilderFactory(component, requestProvider, configProvider, sessionProvider);
  }

  public static LorsaNix provideReportBuilder(AppModule2 instance, DataManager requestExecutor,
      AppPreferences config, DateUtil sessionManager) {
    // Order is DataManager, AppPreferences, DateUtil; the parameter named sessionManager is the
    // DateUtil. A null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideLorsaNixHelper(requestExecutor, config, sessionManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LorsaNix get() {
    // sessionProvider carries the DateUtil. All three providers are resolved on every call, left
    // to right.
    return provideReportBuilder(component, requestProvider.get(), configProvider.get(), sessionProvider.get());
  }
}
