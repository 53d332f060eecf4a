/*
 * Supplies an AppConfig built by AppModule2.provideAssetsHelper from a Context; get reads the
 * Context provider and calls the static provideNetworkConfig.
 */
package app.di;

import android.content.Context;

import app.prefs.AppConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkConfigFactory implements Factory<AppConfig> {
  private final AppModule2 component;

  private final Provider<Context> contextProvider;

  private NetworkConfigFactory(AppModule2 component, Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static NetworkConfigFactory create(AppModule2 component,
      Provider<Context> contextProvider) {
    return new NetworkConfigFactory(component, contextProvider);
  }

  public static AppConfig provideNetworkConfig(AppModule2 instance, Context context) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    // SessionCoordinatorFactory takes an AppConfig provider among its inputs.
    return Preconditions.checkNotNull(instance.provideAssetsHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppConfig get() {
    return provideNetworkConfig(component, contextProvider.get());
  }
}
