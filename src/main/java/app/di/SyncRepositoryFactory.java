/*
 * Yields a LoadableItemUpdater from AppModule.provideLoadableItemDao, which receives a Context
 * resolved on every get() call. A null module result raises a NullPointerException.
 * LoadableItemUpdater is one of the DAO types that ViewModelFactory consumes.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.dao.LoadableItemUpdater;

public final class SyncRepositoryFactory implements Factory<LoadableItemUpdater> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private SyncRepositoryFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoadableItemUpdater get() {
    return provideSyncRepository(module, contextProvider.get());
  }

  public static SyncRepositoryFactory create(AppModule module, Provider<Context> contextProvider) {
    return new SyncRepositoryFactory(module, contextProvider);
  }

  /**
   * This method is static, so the same wiring can run with an already resolved Context and no
   * factory.
   */
  public static LoadableItemUpdater provideSyncRepository(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoadableItemDao(context));
  }
}
