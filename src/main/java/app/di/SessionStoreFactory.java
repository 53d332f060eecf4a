/*
 * Lets DorlaNorGroupNameDao be requested through the Factory interface. create binds the module to
 * a Context provider, and get reads the Context and delegates to the static provideSessionStore.
 */
package app.di;

import android.content.Context;

import app.dao.DorlaNorGroupNameDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the DorlaNorGroupNameDao that AppModule.provideContentGroupDao builds from a
 * Context.
 */
public final class SessionStoreFactory implements Factory<DorlaNorGroupNameDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private SessionStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static SessionStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new SessionStoreFactory(module, contextProvider);
  }

  public static DorlaNorGroupNameDao provideSessionStore(AppModule instance, Context context) {
    // A null from provideContentGroupDao becomes a NullPointerException with this message, so the
    // method either returns a value or throws.
    return Preconditions.checkNotNull(instance.provideContentGroupDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DorlaNorGroupNameDao get() {
    return provideSessionStore(module, contextProvider.get());
  }
}
