/*
 * Obtains a SettingsDao by giving a Context to AppModule.provideIssueDao on each get() call, and
 * throws a NullPointerException if the module returns null. SettingsDao is one of the DAO types
 * that ViewModelFactory consumes.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.dao.SettingsDao;

public final class DatabaseProviderFactory implements Factory<SettingsDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private DatabaseProviderFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsDao get() {
    return provideDatabase(module, contextProvider.get());
  }

  public static DatabaseProviderFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new DatabaseProviderFactory(module, contextProvider);
  }

  /**
   * This method is static, so callers that hold a Context can get the DAO without a factory
   * instance.
   */
  public static SettingsDao provideDatabase(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueDao(context));
  }
}
