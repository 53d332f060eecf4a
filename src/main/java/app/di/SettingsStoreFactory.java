/*
 * Lets DorlaNorGroupIssueDao be requested through the Factory interface. create pairs the module
 * with a Context provider, and get reads the Context and calls the static provideSettingsStore.
 */
package app.di;

import android.content.Context;

import app.dao.DorlaNorGroupIssueDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the DorlaNorGroupIssueDao that AppModule.provideDorlaNorItemDao builds from a
 * Context.
 */
public final class SettingsStoreFactory implements Factory<DorlaNorGroupIssueDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private SettingsStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static SettingsStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new SettingsStoreFactory(module, contextProvider);
  }

  public static DorlaNorGroupIssueDao provideSettingsStore(AppModule instance, Context context) {
    // checkNotNull throws a NullPointerException with this message if provideDorlaNorItemDao
    // returns null.
    return Preconditions.checkNotNull(instance.provideDorlaNorItemDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DorlaNorGroupIssueDao get() {
    // The Context provider is read anew on every call, and this class keeps no result between
    // calls.
    return provideSettingsStore(module, contextProvider.get());
  }
}
