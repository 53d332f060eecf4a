/*
 * Builds ZalnoLorActionModeCallback objects from a Context and a ViewHelper. create binds the
 * module to two providers, and get reads both. The static provideRepository forwards them to the
 * module and checks the result.
 */
package app.di;

import android.content.Context;

import app.support.ViewHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import zalnolor.ZalnoLorActionModeCallback;

/**
 * Supplies ZalnoLorActionModeCallback through FragmentModule.provideDialogHelper. Its module is
 * FragmentModule, not AppModule or AppModule2.
 */
public final class RepositoryFactory2 implements Factory<ZalnoLorActionModeCallback> {
  private final FragmentModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ViewHelper> viewHelperProvider;

  private RepositoryFactory2(FragmentModule module, Provider<Context> contextProvider,
      Provider<ViewHelper> viewHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.viewHelperProvider = viewHelperProvider;
  }

  public static RepositoryFactory2 create(FragmentModule module, Provider<Context> contextProvider,
      Provider<ViewHelper> viewHelperProvider) {
    return new RepositoryFactory2(module, contextProvider, viewHelperProvider);
  }

  /**
   * config carries the ViewHelper, the same type that ConfigFactory2 supplies from AppModule2.
   */
  public static ZalnoLorActionModeCallback provideRepository(FragmentModule instance,
      Context context, ViewHelper config) {
    // A null from provideDialogHelper becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideDialogHelper(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ZalnoLorActionModeCallback get() {
    // The Context provider is read before the ViewHelper provider on every call.
    return provideRepository(module, contextProvider.get(), viewHelperProvider.get());
  }
}
