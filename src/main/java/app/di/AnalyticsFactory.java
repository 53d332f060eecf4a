/*
 * Supplies a BookmarksAdapter obtained from FragmentModule.provideFragmentHelper. Each get() calls
 * the module again, and a null result throws NullPointerException rather than being injected.
 */
package app.di;

import app.bookmarks.BookmarksAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsFactory implements Factory {
  private final FragmentModule module;

  private AnalyticsFactory(FragmentModule module) {
    this.module = module;
  }

  public static AnalyticsFactory create(FragmentModule module) {
    return new AnalyticsFactory(module);
  }

  /**
   * Being static, it can be called without a factory instance.
   */
  public static BookmarksAdapter provideAnalytics(FragmentModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideFragmentHelper());
  }

  @Override
  public BookmarksAdapter get() {
    return provideAnalytics(module);
  }
}
