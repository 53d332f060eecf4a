/*
 * Supplies the Activity that FragmentModule.provideActivity returns, as a Dagger Factory. get()
 * delegates to the static provideActivity, so both paths share one null check.
 */
package app.di;

import android.app.Activity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory implements Factory {
  private final FragmentModule module;

  private ActivityFactory(FragmentModule module) {
    this.module = module;
  }

  public static ActivityFactory create(FragmentModule module) {
    return new ActivityFactory(module);
  }

  public static Activity provideActivity(FragmentModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideActivity());
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }
}
