/*
 * Supplies an IssueOpenCoordinator that FragmentModule.provideIssueOpener builds from an Activity
 * and an IssueOpenManager. create keeps the two providers, and get() resolves them on every call
 * before delegating to the static provideNavigator.
 */
package app.di;

import android.app.Activity;
import app.issue.IssueOpenCoordinator;
import app.issue.IssueOpenManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NavigatorFactory implements Factory {
  private final FragmentModule module;

  /**
   * Provides the Activity passed first to provideIssueOpener.
   */
  private final Provider<Activity> activityProvider;

  private final Provider<IssueOpenManager> issueOpenManagerProvider;

  private NavigatorFactory(FragmentModule module, Provider<Activity> activityProvider,
      Provider<IssueOpenManager> issueOpenManagerProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.issueOpenManagerProvider = issueOpenManagerProvider;
  }

  public static NavigatorFactory create(FragmentModule module,
      Provider<Activity> activityProvider,
      Provider<IssueOpenManager> issueOpenManagerProvider) {
    return new NavigatorFactory(module, activityProvider, issueOpenManagerProvider);
  }

  public static IssueOpenCoordinator provideNavigator(FragmentModule module, Activity activity,
      IssueOpenManager uiManager) {
    // checkNotNullFromProvides checks the module's result, so a null coordinator throws
    // NullPointerException. The parameter named uiManager is the IssueOpenManager.
    return Preconditions.checkNotNullFromProvides(module.provideIssueOpener(activity, uiManager));
  }

  @Override
  public IssueOpenCoordinator get() {
    return provideNavigator(module, activityProvider.get(), issueOpenManagerProvider.get());
  }
}
