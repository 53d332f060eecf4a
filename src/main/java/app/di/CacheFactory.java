package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import download.OkHttpDownloader;

/**
 * Supplies the OkHttpDownloader from AppModule2.provideHttpClient. It needs no inputs, and a
 * null result throws NullPointerException.
 */
public final class CacheFactory implements Factory {
  private final AppModule2 module;

  private CacheFactory(AppModule2 module) {
    this.module = module;
  }

  public static CacheFactory create(AppModule2 module) {
    return new CacheFactory(module);
  }

  public static OkHttpDownloader provideCache(AppModule2 module) {
    return Preconditions.checkNotNullFromProvides(module.provideHttpClient());
  }

  @Override
  public OkHttpDownloader get() {
    return provideCache(module);
  }
}
