/*
 * Supplies a NetworkHelper that AppModule.provideFileDownloader builds from a Context and an
 * AppConfig. get() resolves both providers on each call and passes them, Context first, to the
 * static provideLogger.
 */
package app.di;

import android.content.Context;
import network.NetworkHelper;
import app.prefs.AppConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LoggerFactory implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppConfig> appConfigProvider;

  private LoggerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static LoggerFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<AppConfig> appConfigProvider) {
    return new LoggerFactory(module, contextProvider, appConfigProvider);
  }

  public static NetworkHelper provideLogger(AppModule module, Context context,
      AppConfig appConfig) {
    // A null NetworkHelper from the module throws NullPointerException here. The method is static
    // so generated code can call it with values it already holds.
    return Preconditions.checkNotNullFromProvides(module.provideFileDownloader(context, appConfig));
  }

  @Override
  public NetworkHelper get() {
    return provideLogger(module, contextProvider.get(), appConfigProvider.get());
  }
}
