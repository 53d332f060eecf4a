/*
 * Supplies a RemoteLogApiService by passing a DeviceLogClientFactory and an AppRepository to
 * AppModule.provideRemoteLogApiService. DeviceLogClientFactory is the type HttpClientFactory
 * supplies from the same module. create binds the module to the two providers, and get reads them
 * and calls the static provideRemoteLogApi.
 */
package app.di;

import app.lorsanix.DeviceLogClientFactory;
import app.data.AppRepository;
import at.apa.pdfwlclient.data.remote.RemoteLogApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RemoteLogApiFactory implements Factory<RemoteLogApiService> {
  private final AppModule module;

  private final Provider<DeviceLogClientFactory> deviceLogClientFactoryProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private RemoteLogApiFactory(AppModule module, Provider<DeviceLogClientFactory> deviceLogClientFactoryProvider,
      Provider<AppRepository> appRepositoryProvider) {
    this.module = module;
    this.deviceLogClientFactoryProvider = deviceLogClientFactoryProvider;
    this.appRepositoryProvider = appRepositoryProvider;
  }

  public static RemoteLogApiFactory create(AppModule module,
      Provider<DeviceLogClientFactory> deviceLogClientFactoryProvider, Provider<AppRepository> appRepositoryProvider) {
    return new RemoteLogApiFactory(module, deviceLogClientFactoryProvider, appRepositoryProvider);
  }

  /**
   * generator carries the DeviceLogClientFactory and baseViewModel the AppRepository, and they are
   * passed to the module in that order.
   */
  public static RemoteLogApiService provideRemoteLogApi(AppModule instance,
      DeviceLogClientFactory generator, AppRepository baseViewModel) {
    // A null service from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRemoteLogApiService(generator, baseViewModel), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RemoteLogApiService get() {
    // The DeviceLogClientFactory provider is read before the AppRepository provider on every call.
    return provideRemoteLogApi(module, deviceLogClientFactoryProvider.get(), appRepositoryProvider.get());
  }
}
