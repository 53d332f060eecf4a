package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import download.OkHttpDownloader;

/**
 * Supplies the OkHttpDownloader from AppComponent.provideHttpClient. It needs no inputs, and a
 * null result throws NullPointerException.
 */
public final class CacheFactory implements Factory {
  private final AppComponent module;

  private CacheFactory(AppComponent module) {
    this.module = module;
  }

  public static CacheFactory create(AppComponent module) {
    return new CacheFactory(module);
  }

  public static OkHttpDownloader provideCache(AppComponent module) {
    return Preconditions.checkNotNullFromProvides(module.provideHttpClient());
  }

  @Override
  public OkHttpDownloader get() {
    return provideCache(module);
  }
}
