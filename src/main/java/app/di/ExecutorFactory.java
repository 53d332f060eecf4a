package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import download.PlainDownloader;

/**
 * Supplies the PlainDownloader from AppModule2.provideOkHttpSingleDownloader. It takes no
 * inputs, and a null result throws NullPointerException.
 */
public final class ExecutorFactory implements Factory {
  private final AppModule2 module;

  private ExecutorFactory(AppModule2 module) {
    this.module = module;
  }

  public static ExecutorFactory create(AppModule2 module) {
    return new ExecutorFactory(module);
  }

  public static PlainDownloader provideExecutor(AppModule2 module) {
    return Preconditions.checkNotNullFromProvides(module.provideOkHttpSingleDownloader());
  }

  @Override
  public PlainDownloader get() {
    return provideExecutor(module);
  }
}
