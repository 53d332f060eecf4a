/*
 * Supplies a ClearableDataSource from AppModule.provideRegionGroupDao, which takes only a Context;
 * get reads the Context provider and passes it with the module to the static provideAuthStore.
 */
package app.di;

import android.content.Context;

import app.dao.ClearableDataSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AuthStoreFactory implements Factory<ClearableDataSource> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private AuthStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static AuthStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AuthStoreFactory(module, contextProvider);
  }

  public static ClearableDataSource provideAuthStore(AppModule instance, Context context) {
    // A null from provideRegionGroupDao becomes a NullPointerException with this message, so the
    // result is non-null whenever the call returns.
    return Preconditions.checkNotNull(instance.provideRegionGroupDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ClearableDataSource get() {
    return provideAuthStore(module, contextProvider.get());
  }
}
