package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import download.PlainDownloader;

/**
 * Supplies the PlainDownloader from AppComponent.provideOkHttpSingleDownloader. It takes no
 * inputs, and a null result throws NullPointerException.
 */
public final class ExecutorFactory implements Factory {
  private final AppComponent module;

  private ExecutorFactory(AppComponent module) {
    this.module = module;
  }

  public static ExecutorFactory create(AppComponent module) {
    return new ExecutorFactory(module);
  }

  public static PlainDownloader provideExecutor(AppComponent module) {
    return Preconditions.checkNotNullFromProvides(module.provideOkHttpSingleDownloader());
  }

  @Override
  public PlainDownloader get() {
    return provideExecutor(module);
  }
}
