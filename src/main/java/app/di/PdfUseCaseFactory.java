/*
 * Yields a CrashlyticsHelper by passing a Context, the DataManager, DeviceInfo, AppPreferences,
 * AppConfig and LoginManager to AppModule2.provideLoginHelper. get() resolves the six providers in
 * parameter order and forwards them through the static providePdfUseCase. That method rejects a
 * null module result with a NullPointerException. DataManager is the type that
 * ApiRepositoryFactory builds.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.data.DataManager;
import app.prefs.AppConfig;
import app.prefs.AppPreferences;
import app.prefs.LoginManager;
import app.support.CrashlyticsHelper;
import app.support.DeviceInfo;

public final class PdfUseCaseFactory implements Factory<CrashlyticsHelper> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  /**
   * deviceInfoProvider yields DeviceInfo and appPreferencesProvider yields AppPreferences. Match them by type,
   * not by name.
   */
  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<LoginManager> loginManagerProvider;

  /**
   * The providers are stored without being called, so no dependency is created until get(). The
   * parameter order here matches create and get().
   */
  private PdfUseCaseFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AppConfig> appConfigProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appConfigProvider = appConfigProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  /**
   * Every call resolves all providers again, so whether repeated get() calls share instances
   * depends on how those providers are scoped.
   */
  @Override
  public CrashlyticsHelper get() {
    return providePdfUseCase(module, contextProvider.get(), dataManagerProvider.get(), deviceInfoProvider.get(), appPreferencesProvider.get(), appConfigProvider.get(), loginManagerProvider.get());
  }

  public static PdfUseCaseFactory create(AppModule2 module, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AppConfig> appConfigProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new PdfUseCaseFactory(module, contextProvider, dataManagerProvider, deviceInfoProvider, appPreferencesProvider, appConfigProvider, loginManagerProvider);
  }

  /**
   * The AppPreferences arrives under the name settings. The arguments reach provideLoginHelper in
   * the same order, and only the result is checked for null, not the inputs.
   */
  public static CrashlyticsHelper providePdfUseCase(AppModule2 instance, Context context,
      DataManager dataManager, DeviceInfo deviceInfo, AppPreferences settings, AppConfig appConfig,
      LoginManager loginManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginHelper(context, dataManager, deviceInfo, settings, appConfig, loginManager));
  }
}
