/*
 * Supplies the RetrofitFactory from AppModule.provideMaintenanceRetrofitHelper, which takes no
 * inputs. Every get() calls the module again and rejects a null result with NullPointerException.
 */
package app.di;

import app.lorsanix.RetrofitFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory {
  private final AppModule module;

  private ConfigFactory(AppModule module) {
    this.module = module;
  }

  public static ConfigFactory create(AppModule module) {
    return new ConfigFactory(module);
  }

  public static RetrofitFactory provideConfig(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideMaintenanceRetrofitHelper());
  }

  @Override
  public RetrofitFactory get() {
    return provideConfig(module);
  }
}
