package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.issue.IssueOpener;
import app.issue.IssueOpenManager;

/**
 * Supplies IssueOpenManager by passing an IssueOpener to the module's bindDownloadService. Both
 * navigator factories consume this binding, so it has to exist wherever they are used.
 */
public final class AuthInterceptorFactory implements Factory<IssueOpenManager> {
  private final AppModule2 module;

  private final Provider<IssueOpener> settingsProvider;

  private AuthInterceptorFactory(AppModule2 module, Provider<IssueOpener> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public IssueOpenManager get() {
    return provideAuthInterceptor(module, settingsProvider.get());
  }

  public static AuthInterceptorFactory create(AppModule2 module,
      Provider<IssueOpener> settingsProvider) {
    return new AuthInterceptorFactory(module, settingsProvider);
  }

  public static IssueOpenManager provideAuthInterceptor(AppModule2 instance,
      IssueOpener navigator) {
    return Preconditions.checkNotNullFromProvides(instance.bindDownloadService(navigator));
  }
}
