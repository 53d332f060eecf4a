/*
 * Yields a PodcastProgressQueryDao by passing a Context to AppModule.provideRegionDao on each
 * get() call and rejects a null result with a NullPointerException. PodcastProgressQueryDao is one
 * of the DAO types that ViewModelFactory takes in.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.dao.PodcastProgressQueryDao;

public final class ApiServiceFactory implements Factory<PodcastProgressQueryDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ApiServiceFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is resolved again on every call, and nothing is cached here.
   */
  @Override
  public PodcastProgressQueryDao get() {
    return provideApiService(module, contextProvider.get());
  }

  public static ApiServiceFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ApiServiceFactory(module, contextProvider);
  }

  public static PodcastProgressQueryDao provideApiService(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRegionDao(context));
  }
}
