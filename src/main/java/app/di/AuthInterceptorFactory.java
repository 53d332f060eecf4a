/*
 * Wraps an IssueOpener into an IssueOpenManager through AppModule2.bindDownloadService. It
 * resolves the opener on every get() call and rejects a null result. ActivityNavigatorFactory and
 * LoginNavigatorFactory need the IssueOpenManager type it yields.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.issue.IssueOpener;
import app.issue.IssueOpenManager;

public final class AuthInterceptorFactory implements Factory<IssueOpenManager> {
  private final AppModule2 module;

  private final Provider<IssueOpener> issueOpenerProvider;

  private AuthInterceptorFactory(AppModule2 module, Provider<IssueOpener> issueOpenerProvider) {
    this.module = module;
    this.issueOpenerProvider = issueOpenerProvider;
  }

  @Override
  public IssueOpenManager get() {
    return provideAuthInterceptor(module, issueOpenerProvider.get());
  }

  public static AuthInterceptorFactory create(AppModule2 module,
      Provider<IssueOpener> issueOpenerProvider) {
    return new AuthInterceptorFactory(module, issueOpenerProvider);
  }

  /**
   * The opener is passed on as navigator exactly as received, with no null check on the input.
   */
  public static IssueOpenManager provideAuthInterceptor(AppModule2 instance,
      IssueOpener navigator) {
    return Preconditions.checkNotNullFromProvides(instance.bindDownloadService(navigator));
  }
}
