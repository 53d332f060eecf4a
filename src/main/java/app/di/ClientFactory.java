/*
 * Supplies a SettingsAuthDao built by AppModule.provideAddonDao from a Context. get() asks
 * contextProvider for the Context on each call and passes it to the static provideClient.
 */
package app.di;

import android.content.Context;
import app.dao.SettingsAuthDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ClientFactory implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ClientFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ClientFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ClientFactory(module, contextProvider);
  }

  public static SettingsAuthDao provideClient(AppModule module, Context context) {
    // A null DAO from the module throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(module.provideAddonDao(context));
  }

  @Override
  public SettingsAuthDao get() {
    return provideClient(module, contextProvider.get());
  }
}
