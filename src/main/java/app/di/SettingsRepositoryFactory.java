/*
 * Obtains a DeviceDao by giving a Context to AppModule.provideDeviceDao each time get() runs, and
 * throws a NullPointerException if the module returns null. DeviceDao is one of the DAO types that
 * ViewModelFactory takes.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.dao.DeviceDao;

public final class SettingsRepositoryFactory implements Factory<DeviceDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private SettingsRepositoryFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Nothing is cached: the Context provider and the module method are called again on every get().
   */
  @Override
  public DeviceDao get() {
    return provideSettingsRepository(module, contextProvider.get());
  }

  public static SettingsRepositoryFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new SettingsRepositoryFactory(module, contextProvider);
  }

  public static DeviceDao provideSettingsRepository(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceDao(context));
  }
}
