/*
 * Supplies an ArticleDao from AppModule.provideBookmarkDao given a Context; get reads the Context
 * provider and delegates to the static provideLogger.
 */
package app.di;

import android.content.Context;

import app.dao.ArticleDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LoggerFactory2 implements Factory<ArticleDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private LoggerFactory2(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LoggerFactory2 create(AppModule module, Provider<Context> contextProvider) {
    return new LoggerFactory2(module, contextProvider);
  }

  public static ArticleDao provideLogger(AppModule instance, Context context) {
    // A null from provideBookmarkDao turns into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideBookmarkDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ArticleDao get() {
    return provideLogger(module, contextProvider.get());
  }
}
