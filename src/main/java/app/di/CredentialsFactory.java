/*
 * Supplies the RetrofitFactory2 from AppModule.provideOAuth2TokenRetrofitHelper, which takes no
 * arguments. get() delegates to the static provideCredentials, and a null return throws
 * NullPointerException.
 */
package app.di;

import app.lorsanix.RetrofitFactory2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CredentialsFactory implements Factory {
  private final AppModule module;

  private CredentialsFactory(AppModule module) {
    this.module = module;
  }

  public static CredentialsFactory create(AppModule module) {
    return new CredentialsFactory(module);
  }

  public static RetrofitFactory2 provideCredentials(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideOAuth2TokenRetrofitHelper());
  }

  @Override
  public RetrofitFactory2 get() {
    return provideCredentials(module);
  }
}
