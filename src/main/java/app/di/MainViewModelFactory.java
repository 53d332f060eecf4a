/*
 * Creates the BottomNavigationController by passing a Context, AppPreferences, AppConfig,
 * ClientSettingsHelper and DeviceInfo to ActivityModule.provideMainScreen. get() resolves the five
 * providers left to right. The static provideMainViewModel then checks that the module did not
 * return null before the controller goes to the injector. Callers that already hold resolved
 * values can call that static method directly and skip the providers and the factory instance.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.prefs.AppConfig;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.support.DeviceInfo;
import at.apa.pdfwlclient.ui.main.BottomNavigationController;

/**
 * The factory holds only the module and the providers. No controller is built until get() runs,
 * and each run builds it through the module again.
 */
public final class MainViewModelFactory implements Factory<BottomNavigationController> {
  private final ActivityModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Field names do not follow their types here: appConfigProvider yields AppConfig, clientSettingsHelperProvider
   * yields ClientSettingsHelper and deviceInfoProvider yields DeviceInfo.
   */
  private final Provider<AppConfig> appConfigProvider;

  private final Provider<ClientSettingsHelper> clientSettingsHelperProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  /**
   * Each parameter is copied to its matching field. The constructor is private, so create is the
   * public entry point.
   */
  private MainViewModelFactory(ActivityModule module, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AppConfig> appConfigProvider,
      Provider<ClientSettingsHelper> clientSettingsHelperProvider, Provider<DeviceInfo> deviceInfoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appConfigProvider = appConfigProvider;
    this.clientSettingsHelperProvider = clientSettingsHelperProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public BottomNavigationController get() {
    return provideMainViewModel(module, contextProvider.get(), appPreferencesProvider.get(), appConfigProvider.get(), clientSettingsHelperProvider.get(), deviceInfoProvider.get());
  }

  public static MainViewModelFactory create(ActivityModule module,
      Provider<Context> contextProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<AppConfig> appConfigProvider, Provider<ClientSettingsHelper> clientSettingsHelperProvider,
      Provider<DeviceInfo> deviceInfoProvider) {
    return new MainViewModelFactory(module, contextProvider, appPreferencesProvider, appConfigProvider, clientSettingsHelperProvider, deviceInfoProvider);
  }

  /**
   * The parameter named appPreferencesProvider holds an already resolved AppPreferences value, not a
   * provider.
   */
  public static BottomNavigationController provideMainViewModel(ActivityModule instance,
      Context context, AppPreferences appPreferencesProvider, AppConfig appConfig,
      ClientSettingsHelper clientSettingsHelper, DeviceInfo deviceInfoProvider) {
    // A NullPointerException from checkNotNullFromProvides here means provideMainScreen returned
    // null. The inputs resolved from the providers are not checked themselves.
    return Preconditions.checkNotNullFromProvides(instance.provideMainScreen(context, appPreferencesProvider, appConfig, clientSettingsHelper, deviceInfoProvider));
  }
}
