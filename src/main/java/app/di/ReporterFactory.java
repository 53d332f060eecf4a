/*
 * Supplies a FirstFeaturesReader built by AppModule.provideApplicationSettingsDao from a Context.
 * get() resolves contextProvider each time and forwards the Context to the static provideReporter.
 */
package app.di;

import android.content.Context;
import app.dao.FirstFeaturesReader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ReporterFactory implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ReporterFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ReporterFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ReporterFactory(module, contextProvider);
  }

  public static FirstFeaturesReader provideReporter(AppModule module, Context context) {
    // checkNotNullFromProvides throws NullPointerException on a null reader. This factory stores
    // no instance, so reuse depends on the module.
    return Preconditions.checkNotNullFromProvides(module.provideApplicationSettingsDao(context));
  }

  @Override
  public FirstFeaturesReader get() {
    return provideReporter(module, contextProvider.get());
  }
}
