/*
 * Lets DorlaNorQuery be requested through the Factory interface. create stores the module together
 * with a Context provider, and get reads the Context and delegates to the static provideDao.
 */
package app.di;

import android.content.Context;

import app.dao.DorlaNorQuery;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the DorlaNorQuery that AppModule.provideBlockDao builds from a Context.
 */
public final class DaoFactory implements Factory<DorlaNorQuery> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private DaoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DaoFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DaoFactory(module, contextProvider);
  }

  public static DorlaNorQuery provideDao(AppModule instance, Context context) {
    // The module's result is checked for null, and a null ends in a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideBlockDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DorlaNorQuery get() {
    // A fresh Context is read from the provider on every call before provideBlockDao runs.
    return provideDao(module, contextProvider.get());
  }
}
