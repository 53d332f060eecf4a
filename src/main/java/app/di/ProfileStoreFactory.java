/*
 * Supplies a GroupMutations object from AppModule.providePageDao given a Context; get reads the
 * Context provider and calls the static provideProfileStore.
 */
package app.di;

import android.content.Context;

import app.dao.GroupMutations;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ProfileStoreFactory implements Factory<GroupMutations> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ProfileStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ProfileStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ProfileStoreFactory(module, contextProvider);
  }

  public static GroupMutations provideProfileStore(AppModule instance, Context context) {
    // checkNotNull fails with a NullPointerException and this message when providePageDao returns
    // null.
    return Preconditions.checkNotNull(instance.providePageDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public GroupMutations get() {
    return provideProfileStore(module, contextProvider.get());
  }
}
