/*
 * Supplies the Context returned by FragmentModule.getContext to Dagger. get() delegates to the
 * static provideAppContext, which throws NullPointerException when the module returns a null
 * context.
 */
package app.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppContextFactory implements Factory {
  private final FragmentModule module;

  private AppContextFactory(FragmentModule module) {
    this.module = module;
  }

  public static AppContextFactory create(FragmentModule module) {
    return new AppContextFactory(module);
  }

  public static Context provideAppContext(FragmentModule module) {
    return Preconditions.checkNotNullFromProvides(module.getContext());
  }

  @Override
  public Context get() {
    return provideAppContext(module);
  }
}
