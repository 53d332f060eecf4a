/*
 * Adapts AppModule.provideOAuth2TokenApiService to Dagger's Factory interface. create stores the
 * module and a RetrofitFactory2 provider, and get() passes the resolved value to the static
 * provideTokenApiService.
 */
package app.di;

import app.lorsanix.RetrofitFactory2;
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds OAuth2TokenApiService from the RetrofitFactory2 supplied by retrofitFactory2Provider, which is
 * asked again on every get(). A null service throws NullPointerException.
 */
public final class TokenApiServiceFactory implements Factory {
  private final AppModule module;

  private final Provider<RetrofitFactory2> retrofitFactory2Provider;

  private TokenApiServiceFactory(AppModule module, Provider<RetrofitFactory2> retrofitFactory2Provider) {
    this.module = module;
    this.retrofitFactory2Provider = retrofitFactory2Provider;
  }

  public static TokenApiServiceFactory create(AppModule module,
      Provider<RetrofitFactory2> retrofitFactory2Provider) {
    return new TokenApiServiceFactory(module, retrofitFactory2Provider);
  }

  public static OAuth2TokenApiService provideTokenApiService(AppModule module,
      RetrofitFactory2 factory2) {
    // Static so generated code can call it with a RetrofitFactory2 it already holds. The factory
    // caches no service, so each get() runs the module method again.
    return Preconditions.checkNotNullFromProvides(module.provideOAuth2TokenApiService(factory2));
  }

  @Override
  public OAuth2TokenApiService get() {
    return provideTokenApiService(module, retrofitFactory2Provider.get());
  }
}
