/*
 * Supplies an ItemGroupRegistry from AppModule.provideMainProgressManager, which takes no inputs.
 * Every get() calls the module again through the static provideSettings, and a null result throws
 * NullPointerException.
 */
package app.di;

import app.issue.parser.ItemGroupRegistry;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Factory {
  private final AppModule module;

  private SettingsFactory(AppModule module) {
    this.module = module;
  }

  public static SettingsFactory create(AppModule module) {
    return new SettingsFactory(module);
  }

  public static ItemGroupRegistry provideSettings(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideMainProgressManager());
  }

  @Override
  public ItemGroupRegistry get() {
    return provideSettings(module);
  }
}
