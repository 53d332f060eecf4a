/*
 * Adapts AppModule.provideDorlaNorGroupDao to Dagger's Factory interface. create stores the module
 * and a Context provider, and get() combines them through the static provideTools.
 */
package app.di;

import android.content.Context;
import app.dao.LookupDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the LookupDao from AppModule.provideDorlaNorGroupDao, with a Context resolved on
 * each get(). A null DAO throws NullPointerException.
 */
public final class ToolsFactory implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ToolsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ToolsFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ToolsFactory(module, contextProvider);
  }

  public static LookupDao provideTools(AppModule module, Context context) {
    // Static so generated code can call it with an already-resolved Context. No DAO is cached
    // between calls.
    return Preconditions.checkNotNullFromProvides(module.provideDorlaNorGroupDao(context));
  }

  @Override
  public LookupDao get() {
    return provideTools(module, contextProvider.get());
  }
}
