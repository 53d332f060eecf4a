/*
 * Builds an IssueOpenCoordinator from DialogModule instead of ActivityModule. get() resolves an
 * Activity and an IssueOpenManager and hands them to DialogModule.provideIssueOpener, and then
 * provideLoginNavigator rejects a null result. ActivityProviderFactory also reads from
 * DialogModule and produces the Activity type used here.
 */
package app.di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.issue.IssueOpenCoordinator;
import app.issue.IssueOpenManager;

public final class LoginNavigatorFactory implements Factory<IssueOpenCoordinator> {
  private final DialogModule module;

  private final Provider<Activity> activityProvider;

  private final Provider<IssueOpenManager> issueOpenManagerProvider;

  private LoginNavigatorFactory(DialogModule module, Provider<Activity> activityProvider,
      Provider<IssueOpenManager> issueOpenManagerProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.issueOpenManagerProvider = issueOpenManagerProvider;
  }

  @Override
  public IssueOpenCoordinator get() {
    return provideLoginNavigator(module, activityProvider.get(), issueOpenManagerProvider.get());
  }

  public static LoginNavigatorFactory create(DialogModule module,
      Provider<Activity> activityProvider, Provider<IssueOpenManager> issueOpenManagerProvider) {
    return new LoginNavigatorFactory(module, activityProvider, issueOpenManagerProvider);
  }

  /**
   * The IssueOpenManager arrives under the name dialog and is forwarded unchanged, after the
   * Activity.
   */
  public static IssueOpenCoordinator provideLoginNavigator(DialogModule instance, Activity activity,
      IssueOpenManager dialog) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueOpener(activity, dialog));
  }
}
