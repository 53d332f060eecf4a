/*
 * Builds an IssueOpenCoordinator for injection from an Activity and an IssueOpenManager, which it
 * hands to ActivityModule.provideIssueOpener. Each get() call resolves both providers in argument
 * order, and then the static provideNavigator throws a NullPointerException if the module returns
 * null.
 */
package app.di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.issue.IssueOpenCoordinator;
import app.issue.IssueOpenManager;

public final class ActivityNavigatorFactory implements Factory<IssueOpenCoordinator> {
  private final ActivityModule module;

  private final Provider<Activity> activityProvider;

  private final Provider<IssueOpenManager> issueOpenManagerProvider;

  private ActivityNavigatorFactory(ActivityModule module, Provider<Activity> activityProvider,
      Provider<IssueOpenManager> issueOpenManagerProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.issueOpenManagerProvider = issueOpenManagerProvider;
  }

  /**
   * Nothing is cached between calls, so each call resolves both providers again. Whether the
   * coordinator or its inputs are shared depends on how those providers are scoped.
   */
  @Override
  public IssueOpenCoordinator get() {
    return provideNavigator(module, activityProvider.get(), issueOpenManagerProvider.get());
  }

  public static ActivityNavigatorFactory create(ActivityModule module,
      Provider<Activity> activityProvider, Provider<IssueOpenManager> issueOpenManagerProvider) {
    return new ActivityNavigatorFactory(module, activityProvider, issueOpenManagerProvider);
  }

  public static IssueOpenCoordinator provideNavigator(ActivityModule instance, Activity activity,
      IssueOpenManager dialog) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueOpener(activity, dialog));
  }
}
