/*
 * Produces a PdfReaderMenu from a Context, a ViewHelper and the AppConfig through
 * ActivityModule.providePdfReader. Each get() call resolves the three providers in order, and the
 * static providePdfReader throws a NullPointerException if the module returns null.
 * ArticleReaderFactory takes the same input types but calls a different module method.
 */
package app.di;

import android.content.Context;

import at.apa.pdfwlclient.pdfreader.PdfReaderMenu;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.prefs.AppConfig;
import app.support.ViewHelper;

/**
 * Every field is final and set once in the private constructor, so the factory cannot change after
 * create.
 */
public final class PdfReaderFactory implements Factory<PdfReaderMenu> {
  private final ActivityModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ViewHelper> viewHelperProvider;

  private final Provider<AppConfig> appConfigProvider;

  private PdfReaderFactory(ActivityModule module, Provider<Context> contextProvider,
      Provider<ViewHelper> viewHelperProvider, Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.viewHelperProvider = viewHelperProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public PdfReaderMenu get() {
    return providePdfReader(module, contextProvider.get(), viewHelperProvider.get(), appConfigProvider.get());
  }

  public static PdfReaderFactory create(ActivityModule module, Provider<Context> contextProvider,
      Provider<ViewHelper> viewHelperProvider, Provider<AppConfig> appConfigProvider) {
    return new PdfReaderFactory(module, contextProvider, viewHelperProvider, appConfigProvider);
  }

  public static PdfReaderMenu providePdfReader(ActivityModule instance, Context context,
      ViewHelper viewHelper, AppConfig appConfig) {
    return Preconditions.checkNotNullFromProvides(instance.providePdfReader(context, viewHelper, appConfig));
  }
}
