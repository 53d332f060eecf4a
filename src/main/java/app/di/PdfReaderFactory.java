package app.di;

import android.content.Context;

import at.apa.pdfwlclient.pdfreader.PdfReaderMenu;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.prefs.AppConfig;
import app.support.ViewHelper;

/**
 * Supplies PdfReaderMenu from ActivityModule using a Context, a ViewHelper and an AppConfig.
 * ArticleReaderFactory takes the same three inputs, in the same order, for ArticleReader.
 */
public final class PdfReaderFactory implements Factory<PdfReaderMenu> {
  private final ActivityModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ViewHelper> pdfProvider;

  private final Provider<AppConfig> cacheProvider;

  private PdfReaderFactory(ActivityModule module, Provider<Context> contextProvider,
      Provider<ViewHelper> pdfProvider, Provider<AppConfig> cacheProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.pdfProvider = pdfProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public PdfReaderMenu get() {
    // Resolution order is Context, then ViewHelper, then AppConfig.
    return providePdfReader(module, contextProvider.get(), pdfProvider.get(), cacheProvider.get());
  }

  public static PdfReaderFactory create(ActivityModule module, Provider<Context> contextProvider,
      Provider<ViewHelper> pdfProvider, Provider<AppConfig> cacheProvider) {
    return new PdfReaderFactory(module, contextProvider, pdfProvider, cacheProvider);
  }

  public static PdfReaderMenu providePdfReader(ActivityModule instance, Context context,
      ViewHelper viewHelper, AppConfig appConfig) {
    return Preconditions.checkNotNullFromProvides(instance.providePdfReader(context, viewHelper, appConfig));
  }
}
