package app.di;

import android.content.Context;
import network.NetworkHelper;
import app.prefs.AppConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the NetworkHelper that AppModule.provideFileDownloader builds from a Context and
 * AppConfig.
 */
public final class LoggerFactory implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppConfig> configProvider;

  private LoggerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<AppConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static LoggerFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<AppConfig> configProvider) {
    return new LoggerFactory(module, contextProvider, configProvider);
  }

  public static NetworkHelper provideLogger(AppModule module, Context context,
      AppConfig appConfig) {
    return Preconditions.checkNotNullFromProvides(module.provideFileDownloader(context, appConfig));
  }

  /**
   * The Context is resolved before AppConfig on each call, and a null helper throws
   * NullPointerException.
   */
  @Override
  public NetworkHelper get() {
    return provideLogger(module, contextProvider.get(), configProvider.get());
  }
}
