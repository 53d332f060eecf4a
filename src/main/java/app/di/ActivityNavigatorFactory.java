package app.di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.issue.IssueOpenCoordinator;
import app.issue.IssueOpenManager;

/**
 * Binds IssueOpenCoordinator from ActivityModule. LoginNavigatorFactory binds the same type from
 * DialogModule through a module method of the same name. Which binding applies depends on which
 * module the component installs.
 */
public final class ActivityNavigatorFactory implements Factory<IssueOpenCoordinator> {
  private final ActivityModule module;

  private final Provider<Activity> activityProvider;

  private final Provider<IssueOpenManager> callbackProvider;

  private ActivityNavigatorFactory(ActivityModule module, Provider<Activity> activityProvider,
      Provider<IssueOpenManager> callbackProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.callbackProvider = callbackProvider;
  }

  @Override
  public IssueOpenCoordinator get() {
    // The Activity is resolved before the IssueOpenManager.
    return provideNavigator(module, activityProvider.get(), callbackProvider.get());
  }

  public static ActivityNavigatorFactory create(ActivityModule module,
      Provider<Activity> activityProvider, Provider<IssueOpenManager> callbackProvider) {
    return new ActivityNavigatorFactory(module, activityProvider, callbackProvider);
  }

  public static IssueOpenCoordinator provideNavigator(ActivityModule instance, Activity activity,
      IssueOpenManager dialog) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueOpener(activity, dialog));
  }
}
