/*
 * Supplies a ViewHelper built by AppModule2.provideConnectivityHelper from a Context; get reads
 * the Context provider and calls the static provideConfig with the module.
 */
package app.di;

import android.content.Context;

import app.support.ViewHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ConfigFactory2 implements Factory<ViewHelper> {
  private final AppModule2 component;

  private final Provider<Context> contextProvider;

  private ConfigFactory2(AppModule2 component, Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static ConfigFactory2 create(AppModule2 component, Provider<Context> contextProvider) {
    return new ConfigFactory2(component, contextProvider);
  }

  public static ViewHelper provideConfig(AppModule2 instance, Context context) {
    // A null ViewHelper from the module fails here with a NullPointerException and this message
    // instead of reaching the classes that depend on it.
    return Preconditions.checkNotNull(instance.provideConnectivityHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ViewHelper get() {
    return provideConfig(component, contextProvider.get());
  }
}
