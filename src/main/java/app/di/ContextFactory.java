/*
 * Supplies the Context from ActivityModule.getContext, not FragmentModule, through the static
 * provideContext. A null context throws NullPointerException at the point of injection.
 */
package app.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory {
  private final ActivityModule module;

  private ContextFactory(ActivityModule module) {
    this.module = module;
  }

  public static ContextFactory create(ActivityModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(ActivityModule module) {
    return Preconditions.checkNotNullFromProvides(module.getContext());
  }

  @Override
  public Context get() {
    return provideContext(module);
  }
}
