/*
 * Supplies a SyncDao from AppModule.provideApplicationFeaturesDao. On each get() it resolves the
 * Context through contextProvider and passes it to the static provideDataStore.
 */
package app.di;

import android.content.Context;
import app.dao.SyncDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataStoreFactory implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private DataStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DataStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DataStoreFactory(module, contextProvider);
  }

  public static SyncDao provideDataStore(AppModule module, Context context) {
    // Throws NullPointerException when the module yields no DAO, so injected SyncDao values are
    // never null.
    return Preconditions.checkNotNullFromProvides(module.provideApplicationFeaturesDao(context));
  }

  @Override
  public SyncDao get() {
    return provideDataStore(module, contextProvider.get());
  }
}
