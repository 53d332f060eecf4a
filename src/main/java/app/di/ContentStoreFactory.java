/*
 * Supplies a ContentGroupLoader from AppModule.provideContentGroupWithLoadableItemsDao, which
 * needs only a Context; get resolves the Context and calls the static provideContentStore.
 */
package app.di;

import android.content.Context;

import app.dao.ContentGroupLoader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ContentStoreFactory implements Factory<ContentGroupLoader> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ContentStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ContentStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ContentStoreFactory(module, contextProvider);
  }

  public static ContentGroupLoader provideContentStore(AppModule instance, Context context) {
    // checkNotNull throws a NullPointerException with this message when the module returns null,
    // so callers of provideContentStore get either a loader or an exception.
    return Preconditions.checkNotNull(instance.provideContentGroupWithLoadableItemsDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ContentGroupLoader get() {
    return provideContentStore(module, contextProvider.get());
  }
}
