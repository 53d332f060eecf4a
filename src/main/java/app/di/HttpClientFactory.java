/*
 * Supplies a DeviceLogClientFactory from AppModule.provideRemoteLogRetrofitHelper. That method
 * takes no arguments, so the factory holds only the module and get needs no providers.
 */
package app.di;

import app.lorsanix.DeviceLogClientFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HttpClientFactory implements Factory<DeviceLogClientFactory> {
  private final AppModule module;

  private HttpClientFactory(AppModule module) {
    this.module = module;
  }

  public static HttpClientFactory create(AppModule module) {
    return new HttpClientFactory(module);
  }

  public static DeviceLogClientFactory provideHttpClient(AppModule instance) {
    // A null from the module ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRemoteLogRetrofitHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DeviceLogClientFactory get() {
    return provideHttpClient(module);
  }
}
