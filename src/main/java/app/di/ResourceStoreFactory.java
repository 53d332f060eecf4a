/*
 * Supplies a SettingsClearer from AppModule.provideClientUpdateInfoDao given a Context; get reads
 * the Context provider and delegates to the static provideResourceStore.
 */
package app.di;

import android.content.Context;

import app.dao.SettingsClearer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ResourceStoreFactory implements Factory<SettingsClearer> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ResourceStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ResourceStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ResourceStoreFactory(module, contextProvider);
  }

  public static SettingsClearer provideResourceStore(AppModule instance, Context context) {
    // checkNotNull rejects a null from the module with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.provideClientUpdateInfoDao(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SettingsClearer get() {
    return provideResourceStore(module, contextProvider.get());
  }
}
