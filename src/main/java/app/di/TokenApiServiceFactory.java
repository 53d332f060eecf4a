package app.di;

import app.lorsanix.RetrofitFactory2;
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds OAuth2TokenApiService from the RetrofitFactory2 supplied by configProvider, which is
 * asked again on every get(). A null service throws NullPointerException.
 */
public final class TokenApiServiceFactory implements Factory {
  private final AppModule module;

  private final Provider<RetrofitFactory2> configProvider;

  private TokenApiServiceFactory(AppModule module, Provider<RetrofitFactory2> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  public static TokenApiServiceFactory create(AppModule module,
      Provider<RetrofitFactory2> configProvider) {
    return new TokenApiServiceFactory(module, configProvider);
  }

  public static OAuth2TokenApiService provideTokenApiService(AppModule module,
      RetrofitFactory2 factory2) {
    return Preconditions.checkNotNullFromProvides(module.provideOAuth2TokenApiService(factory2));
  }

  @Override
  public OAuth2TokenApiService get() {
    return provideTokenApiService(module, configProvider.get());
  }
}
