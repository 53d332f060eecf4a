/*
 * Supplies an ArticleReader by passing a Context, a ViewHelper and the AppConfig to
 * ActivityModule.provideArticleReader. Each get() call resolves the three providers before the
 * module call, and the static provideArticleReader throws a NullPointerException if the module
 * returns null. PdfReaderFactory passes the same three input types to a different module method.
 */
package app.di;

import android.content.Context;

import at.apa.pdfwlclient.ui.articlereader.ArticleReader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.prefs.AppConfig;
import app.support.ViewHelper;

public final class ArticleReaderFactory implements Factory<ArticleReader> {
  private final ActivityModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ViewHelper> viewHelperProvider;

  private final Provider<AppConfig> appConfigProvider;

  private ArticleReaderFactory(ActivityModule module, Provider<Context> contextProvider,
      Provider<ViewHelper> viewHelperProvider, Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.viewHelperProvider = viewHelperProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public ArticleReader get() {
    return provideArticleReader(module, contextProvider.get(), viewHelperProvider.get(), appConfigProvider.get());
  }

  public static ArticleReaderFactory create(ActivityModule module,
      Provider<Context> contextProvider, Provider<ViewHelper> viewHelperProvider,
      Provider<AppConfig> appConfigProvider) {
    return new ArticleReaderFactory(module, contextProvider, viewHelperProvider, appConfigProvider);
  }

  /**
   * Callers can use this directly with ready instances and skip the providers. The ViewHelper
   * arrives under the name pdfViewHelper and the AppConfig as configuration.
   */
  public static ArticleReader provideArticleReader(ActivityModule instance, Context context,
      ViewHelper pdfViewHelper, AppConfig configuration) {
    return Preconditions.checkNotNullFromProvides(instance.provideArticleReader(context, pdfViewHelper, configuration));
  }
}
