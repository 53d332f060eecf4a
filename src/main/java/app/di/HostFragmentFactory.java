/*
 * Supplies the Fragment held by FragmentModule through getFragment, with no other inputs. get()
 * forwards to the static provideHostFragment, and a null fragment throws NullPointerException
 * instead of being injected.
 */
package app.di;

import androidx.fragment.app.Fragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HostFragmentFactory implements Factory {
  private final FragmentModule module;

  private HostFragmentFactory(FragmentModule module) {
    this.module = module;
  }

  public static HostFragmentFactory create(FragmentModule module) {
    return new HostFragmentFactory(module);
  }

  public static Fragment provideHostFragment(FragmentModule module) {
    return Preconditions.checkNotNullFromProvides(module.getFragment());
  }

  @Override
  public Fragment get() {
    return provideHostFragment(module);
  }
}
