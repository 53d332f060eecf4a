/*
 * Supplies a ParentIdLookup from AppModule.provideCacheObjectDao given a Context; get resolves the
 * Context and hands it with the module to the static providePreferences.
 */
package app.di;

import android.content.Context;

import app.dao.ParentIdLookup;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PreferencesFactory2 implements Factory<ParentIdLookup> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private PreferencesFactory2(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static PreferencesFactory2 create(AppModule module, Provider<Context> contextProvider) {
    return new PreferencesFactory2(module, contextProvider);
  }

  public static ParentIdLookup providePreferences(AppModule instance, Context context) {
    // A null result from the module surfaces here as a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideCacheObjectDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ParentIdLookup get() {
    return providePreferences(module, contextProvider.get());
  }
}
