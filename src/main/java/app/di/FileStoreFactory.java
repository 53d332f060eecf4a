/*
 * Supplies a RegionGroupDao from AppModule.provideRegionGroupWithRegionsDao given a Context; get
 * reads the Context provider and calls the static provideFileStore with the module.
 */
package app.di;

import android.content.Context;

import app.dao.RegionGroupDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FileStoreFactory implements Factory<RegionGroupDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private FileStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static FileStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new FileStoreFactory(module, contextProvider);
  }

  public static RegionGroupDao provideFileStore(AppModule instance, Context context) {
    // checkNotNull fails with a NullPointerException and this message if the module returns null,
    // so the factory only hands out non-null values.
    return Preconditions.checkNotNull(instance.provideRegionGroupWithRegionsDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RegionGroupDao get() {
    return provideFileStore(module, contextProvider.get());
  }
}
