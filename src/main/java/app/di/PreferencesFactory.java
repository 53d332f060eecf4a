/*
 * Supplies a GroupReader built by AppModule.provideAboSettingsDao from a Context. get() resolves
 * contextProvider on every call and passes the Context to the static providePreferences.
 */
package app.di;

import android.content.Context;
import app.dao.GroupReader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PreferencesFactory implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private PreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static PreferencesFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }

  public static GroupReader providePreferences(AppModule module, Context context) {
    // Throws NullPointerException when the module returns null, so injected GroupReader values are
    // never null.
    return Preconditions.checkNotNullFromProvides(module.provideAboSettingsDao(context));
  }

  @Override
  public GroupReader get() {
    return providePreferences(module, contextProvider.get());
  }
}
