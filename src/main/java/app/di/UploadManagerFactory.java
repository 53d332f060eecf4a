package app.di;

import app.data.AppRepository;
import app.data.NativeAuthViewLauncher;
import app.prefs.ClientSettingsHelper;
import app.support.UrlHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies NativeAuthViewLauncher through AppModule2.provideDataRepository, from a
 * ClientSettingsHelper, a UrlHelper and an AppRepository. No Context is needed.
 */
public final class UploadManagerFactory implements Factory<NativeAuthViewLauncher> {
  private final AppModule2 component;

  private final Provider<ClientSettingsHelper> cacheProvider;

  private final Provider<UrlHelper> configProvider;

  private final Provider<AppRepository> tokenProvider;

  private UploadManagerFactory(AppModule2 component, Provider<ClientSettingsHelper> cacheProvider,
      Provider<UrlHelper> configProvider, Provider<AppRepository> tokenProvider) {
    this.component = component;
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
    this.tokenProvider = tokenProvider;
  }

  public static UploadManagerFactory create(AppModule2 component,
      Provider<ClientSettingsHelper> cacheProvider, Provider<UrlHelper> configProvider,
      Provider<AppRepository> tokenProvider) {
    return new UploadManagerFactory(component, cacheProvider, configProvider, tokenProvider);
  }

  public static NativeAuthViewLauncher provideUploadManager(AppModule2 instance,
      ClientSettingsHelper cache, UrlHelper authManager, AppRepository token) {
    // Order is ClientSettingsHelper, UrlHelper, AppRepository, matching provideDataRepository. A
    // null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideDataRepository(cache, authManager, token), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NativeAuthViewLauncher get() {
    // configProvider carries the UrlHelper and tokenProvider the AppRepository. All three are
    // resolved on each call.
    return provideUploadManager(component, cacheProvider.get(), configProvider.get(), tokenProvider.get());
  }
}
