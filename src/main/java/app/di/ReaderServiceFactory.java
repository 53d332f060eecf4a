/*
 * Supplies a FileCacheManager by passing a Context to AppModule2.provideFileUtil on each get()
 * call, and rejects a null result with a NullPointerException. FileCacheManager is one of the
 * inputs that UseCaseFactory takes.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.support.FileCacheManager;

public final class ReaderServiceFactory implements Factory<FileCacheManager> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private ReaderServiceFactory(AppModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileCacheManager get() {
    return provideReaderService(module, contextProvider.get());
  }

  public static ReaderServiceFactory create(AppModule2 module, Provider<Context> contextProvider) {
    return new ReaderServiceFactory(module, contextProvider);
  }

  /**
   * Callers can use this directly with a ready Context and skip both the provider and this factory
   * instance.
   */
  public static FileCacheManager provideReaderService(AppModule2 instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideFileUtil(context));
  }
}
