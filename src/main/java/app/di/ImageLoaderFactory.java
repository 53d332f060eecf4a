/*
 * Supplies a BookmarksActionModeCallback that FragmentModule.provideViewHelper builds from a
 * Context and a ViewHelper. create stores the two providers, and each get() resolves them, Context
 * first, and passes them to the static provideImageLoader.
 */
package app.di;

import android.content.Context;
import app.bookmarks.BookmarksActionModeCallback;
import app.support.ViewHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ImageLoaderFactory implements Factory {
  private final FragmentModule module;

  private final Provider<Context> contextProvider;

  /**
   * viewHelperProvider holds the ViewHelper, not a configuration object.
   */
  private final Provider<ViewHelper> viewHelperProvider;

  private ImageLoaderFactory(FragmentModule module, Provider<Context> contextProvider,
      Provider<ViewHelper> viewHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.viewHelperProvider = viewHelperProvider;
  }

  public static ImageLoaderFactory create(FragmentModule module,
      Provider<Context> contextProvider,
      Provider<ViewHelper> viewHelperProvider) {
    return new ImageLoaderFactory(module, contextProvider, viewHelperProvider);
  }

  public static BookmarksActionModeCallback provideImageLoader(FragmentModule module,
      Context context, ViewHelper viewHelper) {
    // checkNotNullFromProvides throws NullPointerException on a null result. The factory keeps no
    // instance, so sharing one callback across injections depends on the module.
    return Preconditions.checkNotNullFromProvides(module.provideViewHelper(context, viewHelper));
  }

  @Override
  public BookmarksActionModeCallback get() {
    return provideImageLoader(module, contextProvider.get(), viewHelperProvider.get());
  }
}
