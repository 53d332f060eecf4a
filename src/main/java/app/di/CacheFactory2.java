/*
 * Supplies a NewsItemDao built by AppModule.providePodcastProgressDao from a Context; get fetches
 * the Context and hands it with the module to the static provideCache.
 */
package app.di;

import android.content.Context;

import app.dao.NewsItemDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CacheFactory2 implements Factory<NewsItemDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private CacheFactory2(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static CacheFactory2 create(AppModule module, Provider<Context> contextProvider) {
    return new CacheFactory2(module, contextProvider);
  }

  public static NewsItemDao provideCache(AppModule instance, Context context) {
    // checkNotNull makes a null result from providePodcastProgressDao fail with a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.providePodcastProgressDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NewsItemDao get() {
    // The Context provider is read on every call before the module method runs.
    return provideCache(module, contextProvider.get());
  }
}
