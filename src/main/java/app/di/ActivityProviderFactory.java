/*
 * Supplies an Activity by calling DialogModule.getActivity on every get() call and throws a
 * NullPointerException if that returns null. The Provider<Activity> parameters of
 * ActivityNavigatorFactory and LoginNavigatorFactory take this same type.
 */
package app.di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityProviderFactory implements Factory<Activity> {
  private final DialogModule module;

  private ActivityProviderFactory(DialogModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }

  public static ActivityProviderFactory create(DialogModule module) {
    return new ActivityProviderFactory(module);
  }

  public static Activity provideActivity(DialogModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }
}
