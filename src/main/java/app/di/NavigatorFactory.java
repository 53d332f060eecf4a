package app.di;

import android.app.Activity;
import app.issue.IssueOpenCoordinator;
import app.issue.IssueOpenManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the IssueOpenCoordinator that FragmentModule.provideIssueOpener builds from the
 * Activity and an IssueOpenManager.
 */
public final class NavigatorFactory implements Factory {
  private final FragmentModule module;

  private final Provider<Activity> activityProvider;

  private final Provider<IssueOpenManager> uiProvider;

  private NavigatorFactory(FragmentModule module, Provider<Activity> activityProvider,
      Provider<IssueOpenManager> uiProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.uiProvider = uiProvider;
  }

  public static NavigatorFactory create(FragmentModule module,
      Provider<Activity> activityProvider,
      Provider<IssueOpenManager> uiProvider) {
    return new NavigatorFactory(module, activityProvider, uiProvider);
  }

  public static IssueOpenCoordinator provideNavigator(FragmentModule module, Activity activity,
      IssueOpenManager uiManager) {
    return Preconditions.checkNotNullFromProvides(module.provideIssueOpener(activity, uiManager));
  }

  /**
   * The Activity is resolved before the IssueOpenManager on each call, and a null coordinator
   * throws NullPointerException.
   */
  @Override
  public IssueOpenCoordinator get() {
    return provideNavigator(module, activityProvider.get(), uiProvider.get());
  }
}
