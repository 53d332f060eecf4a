/*
 * Supplies an AccountDao built by AppModule.provideNewsItemDao from a Context. get() requests the
 * Context from contextProvider on each call before delegating to the static provideReceiver.
 */
package app.di;

import android.content.Context;
import app.dao.AccountDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ReceiverFactory implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ReceiverFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ReceiverFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ReceiverFactory(module, contextProvider);
  }

  public static AccountDao provideReceiver(AppModule module, Context context) {
    // A null DAO from the module throws NullPointerException here rather than reaching an
    // injection site.
    return Preconditions.checkNotNullFromProvides(module.provideNewsItemDao(context));
  }

  @Override
  public AccountDao get() {
    return provideReceiver(module, contextProvider.get());
  }
}
