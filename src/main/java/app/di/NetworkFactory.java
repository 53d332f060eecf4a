/*
 * Adapts AppModule.provideCalvitraRowConfigDao to Dagger's Factory interface. create stores the
 * module and a Context provider, and get() forwards the resolved Context to the static
 * provideNetwork, which calls the module.
 */
package app.di;

import android.content.Context;
import app.dao.DashboardWidgetConfigQueryDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the DashboardWidgetConfigQueryDao from AppModule.provideCalvitraRowConfigDao. The
 * Context is requested from its provider on each get(), and a null DAO throws
 * NullPointerException.
 */
public final class NetworkFactory implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private NetworkFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static NetworkFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new NetworkFactory(module, contextProvider);
  }

  public static DashboardWidgetConfigQueryDao provideNetwork(AppModule module,
      Context context) {
    // Static so generated code can call it with a Context it already holds, without a factory
    // instance. Nothing is cached between calls.
    return Preconditions.checkNotNullFromProvides(module.provideCalvitraRowConfigDao(context));
  }

  @Override
  public DashboardWidgetConfigQueryDao get() {
    return provideNetwork(module, contextProvider.get());
  }
}
