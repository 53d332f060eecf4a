/*
 * Supplies a ClientSettingsHelper built by AppModule2.provideClientSettingsHelper from a Context;
 * get reads the Context provider and passes it to the static provideImageLoader.
 */
package app.di;

import android.content.Context;

import app.prefs.ClientSettingsHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ImageLoaderFactory2 implements Factory<ClientSettingsHelper> {
  private final AppModule2 component;

  private final Provider<Context> contextProvider;

  private ImageLoaderFactory2(AppModule2 component, Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static ImageLoaderFactory2 create(AppModule2 component,
      Provider<Context> contextProvider) {
    return new ImageLoaderFactory2(component, contextProvider);
  }

  public static ClientSettingsHelper provideImageLoader(AppModule2 instance, Context context) {
    // checkNotNull rejects a null ClientSettingsHelper with a NullPointerException and this
    // message. ExportServiceFactory, SyncEngineFactory and others here take a provider of this
    // type as input.
    return Preconditions.checkNotNull(instance.provideClientSettingsHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ClientSettingsHelper get() {
    return provideImageLoader(component, contextProvider.get());
  }
}
