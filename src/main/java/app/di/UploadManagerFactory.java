/*
 * Supplies a NativeAuthViewLauncher by passing a ClientSettingsHelper, a UrlHelper and an
 * AppRepository to AppModule2.provideDataRepository. create binds the module to the three
 * providers. get reads them, and the static provideUploadManager forwards the values and rejects a
 * null result.
 */
package app.di;

import app.data.AppRepository;
import app.data.NativeAuthViewLauncher;
import app.prefs.ClientSettingsHelper;
import app.support.UrlHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class UploadManagerFactory implements Factory<NativeAuthViewLauncher> {
  private final AppModule2 component;

  private final Provider<ClientSettingsHelper> clientSettingsHelperProvider;

  private final Provider<UrlHelper> urlHelperProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private UploadManagerFactory(AppModule2 component, Provider<ClientSettingsHelper> clientSettingsHelperProvider,
      Provider<UrlHelper> urlHelperProvider, Provider<AppRepository> appRepositoryProvider) {
    this.component = component;
    this.clientSettingsHelperProvider = clientSettingsHelperProvider;
    this.urlHelperProvider = urlHelperProvider;
    this.appRepositoryProvider = appRepositoryProvider;
  }

  public static UploadManagerFactory create(AppModule2 component,
      Provider<ClientSettingsHelper> clientSettingsHelperProvider, Provider<UrlHelper> urlHelperProvider,
      Provider<AppRepository> appRepositoryProvider) {
    return new UploadManagerFactory(component, clientSettingsHelperProvider, urlHelperProvider, appRepositoryProvider);
  }

  /**
   * cache carries the ClientSettingsHelper, authManager the UrlHelper and token the AppRepository,
   * and they are passed to the module in that order.
   */
  public static NativeAuthViewLauncher provideUploadManager(AppModule2 instance,
      ClientSettingsHelper cache, UrlHelper authManager, AppRepository token) {
    // A null from provideDataRepository becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideDataRepository(cache, authManager, token), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NativeAuthViewLauncher get() {
    // urlHelperProvider carries the UrlHelper and appRepositoryProvider the AppRepository. All three are
    // resolved on each call.
    return provideUploadManager(component, clientSettingsHelperProvider.get(), urlHelperProvider.get(), appRepositoryProvider.get());
  }
}
