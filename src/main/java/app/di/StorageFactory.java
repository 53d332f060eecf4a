/*
 * Supplies an ErrorMessageMapper that AppModule.provideExceptionHandler builds from a Context and
 * a DateUtil. create stores both providers, and get() resolves them in that order before calling
 * the static provideStorage.
 */
package app.di;

import android.content.Context;
import app.error.ErrorMessageMapper;
import app.support.DateUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class StorageFactory implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private StorageFactory(AppModule module, Provider<Context> contextProvider,
      Provider<DateUtil> dateUtilProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dateUtilProvider = dateUtilProvider;
  }

  public static StorageFactory create(AppModule module,
      Provider<Context> contextProvider,
      Provider<DateUtil> dateUtilProvider) {
    return new StorageFactory(module, contextProvider, dateUtilProvider);
  }

  public static ErrorMessageMapper provideStorage(AppModule module, Context context,
      DateUtil dateUtil) {
    // A null mapper throws NullPointerException through checkNotNullFromProvides. Nothing is
    // cached, so each get() runs the module method again.
    return Preconditions.checkNotNullFromProvides(module.provideExceptionHandler(context, dateUtil));
  }

  @Override
  public ErrorMessageMapper get() {
    return provideStorage(module, contextProvider.get(), dateUtilProvider.get());
  }
}
