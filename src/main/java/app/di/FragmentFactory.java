package app.di;

import androidx.fragment.app.Fragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Fragment held by DialogModule through getFragment. A null fragment throws
 * NullPointerException instead of being injected.
 */
public final class FragmentFactory implements Factory {
  private final DialogModule module;

  private FragmentFactory(DialogModule module) {
    this.module = module;
  }

  public static FragmentFactory create(DialogModule module) {
    return new FragmentFactory(module);
  }

  public static Fragment provideFragment(DialogModule module) {
    return Preconditions.checkNotNullFromProvides(module.getFragment());
  }

  @Override
  public Fragment get() {
    return provideFragment(module);
  }
}
