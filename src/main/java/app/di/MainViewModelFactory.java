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
 * Supplies BottomNavigationController through provideMainScreen from five inputs, Context first.
 * Each get() resolves all five again.
 */
public final class MainViewModelFactory implements Factory<BottomNavigationController> {
  private final ActivityModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> settingsProvider;

  /**
   * Field names do not follow their types here: cacheProvider yields AppConfig, clockProvider
   * yields ClientSettingsHelper and hostProvider yields DeviceInfo.
   */
  private final Provider<AppConfig> cacheProvider;

  private final Provider<ClientSettingsHelper> clockProvider;

  private final Provider<DeviceInfo> hostProvider;

  private MainViewModelFactory(ActivityModule module, Provider<Context> contextProvider,
      Provider<AppPreferences> settingsProvider, Provider<AppConfig> cacheProvider,
      Provider<ClientSettingsHelper> clockProvider, Provider<DeviceInfo> hostProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.cacheProvider = cacheProvider;
    this.clockProvider = clockProvider;
    this.hostProvider = hostProvider;
  }

  @Override
  public BottomNavigationController get() {
    return provideMainViewModel(module, contextProvider.get(), settingsProvider.get(), cacheProvider.get(), clockProvider.get(), hostProvider.get());
  }

  public static MainViewModelFactory create(ActivityModule module,
      Provider<Context> contextProvider, Provider<AppPreferences> settingsProvider,
      Provider<AppConfig> cacheProvider, Provider<ClientSettingsHelper> clockProvider,
      Provider<DeviceInfo> hostProvider) {
    return new MainViewModelFactory(module, contextProvider, settingsProvider, cacheProvider, clockProvider, hostProvider);
  }

  /**
   * The parameter named settingsProvider holds an already resolved AppPreferences value, not a
   * provider.
   */
  public static BottomNavigationController provideMainViewModel(ActivityModule instance,
      Context context, AppPreferences settingsProvider, AppConfig appConfig,
      ClientSettingsHelper clientSettingsHelper, DeviceInfo hostProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainScreen(context, settingsProvider, appConfig, clientSettingsHelper, hostProvider));
  }
}
