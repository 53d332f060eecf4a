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

/**
 * Supplies CrashlyticsHelper through provideSessionHelper. It depends on DataManager, so every
 * get() also builds a DataManager through that binding unless it is scoped.
 */
public final class PdfUseCaseFactory implements Factory<CrashlyticsHelper> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> infoProvider;

  /**
   * settingsProvider yields DeviceInfo and pdfProvider yields AppPreferences. Match them by type,
   * not by name.
   */
  private final Provider<DeviceInfo> settingsProvider;

  private final Provider<AppPreferences> pdfProvider;

  private final Provider<AppConfig> cacheProvider;

  private final Provider<LoginManager> storeProvider;

  private PdfUseCaseFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<DataManager> infoProvider, Provider<DeviceInfo> settingsProvider,
      Provider<AppPreferences> pdfProvider, Provider<AppConfig> cacheProvider,
      Provider<LoginManager> storeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.infoProvider = infoProvider;
    this.settingsProvider = settingsProvider;
    this.pdfProvider = pdfProvider;
    this.cacheProvider = cacheProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public CrashlyticsHelper get() {
    return providePdfUseCase(module, contextProvider.get(), infoProvider.get(), settingsProvider.get(), pdfProvider.get(), cacheProvider.get(), storeProvider.get());
  }

  public static PdfUseCaseFactory create(AppModule2 module, Provider<Context> contextProvider,
      Provider<DataManager> infoProvider, Provider<DeviceInfo> settingsProvider,
      Provider<AppPreferences> pdfProvider, Provider<AppConfig> cacheProvider,
      Provider<LoginManager> storeProvider) {
    return new PdfUseCaseFactory(module, contextProvider, infoProvider, settingsProvider, pdfProvider, cacheProvider, storeProvider);
  }

  public static CrashlyticsHelper providePdfUseCase(AppModule2 instance, Context context,
      DataManager dataManager, DeviceInfo deviceInfo, AppPreferences settings, AppConfig appConfig,
      LoginManager loginManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginHelper(context, dataManager, deviceInfo, settings, appConfig, loginManager));
  }
}
