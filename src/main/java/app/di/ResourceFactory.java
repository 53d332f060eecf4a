/*
 * Adapts AppModule2.providePreferencesHelper to Dagger's Factory interface. create stores the
 * module and a Context provider, and get() passes the freshly resolved Context to the static
 * provideResource.
 */
package app.di;

import android.content.Context;
import app.prefs.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies AppPreferences from AppModule2.providePreferencesHelper, with a Context resolved on
 * each get(). A null result throws NullPointerException.
 */
public final class ResourceFactory implements Factory {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private ResourceFactory(AppModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ResourceFactory create(AppModule2 module,
      Provider<Context> contextProvider) {
    return new ResourceFactory(module, contextProvider);
  }

  /**
   * Static so generated code can call it with a Context it already has. No instance is cached, so
   * each call runs the module method again.
   */
  public static AppPreferences provideResource(AppModule2 module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.providePreferencesHelper(context));
  }

  @Override
  public AppPreferences get() {
    return provideResource(module, contextProvider.get());
  }
}
