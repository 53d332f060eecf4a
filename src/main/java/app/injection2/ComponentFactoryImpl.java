package app.injection2;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;
import app.article.ArticleWebViewClient;
import app.bookmarks.BookmarksActionModeCallback;
import app.bookmarks.BookmarksAdapter;
import app.di.*;
import app.issue.IssueOpenCoordinator;
import app.voucher.VoucherAdapter;
import at.apa.pdfwlclient.pdfreader.PdfReaderMenu;
import at.apa.pdfwlclient.ui.BaseActivity;
import at.apa.pdfwlclient.ui.BaseFragment;
import at.apa.pdfwlclient.ui.articlereader.ArticleReader;
import at.apa.pdfwlclient.ui.articlereader.ContentDrawerMenu;
import at.apa.pdfwlclient.ui.main.BottomNavigationController;
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import zalnolor.ZalnoLorActionModeCallback;

/**
 * The config-persistent factory of AppComponent (a subcomponent in Dagger's terms): each injector it creates binds
 * its module's Activity, Fragment and Context and takes every other binding from the application component.
 */
final class ComponentFactoryImpl implements ComponentFactory {
  private final AppComponent c;

  ComponentFactoryImpl(AppComponent appComponent) {
    this.c = appComponent;
  }

  @Override
  public ActivityInjector createActivityInjector(ActivityModule module) {
    return new ActivityInjectorImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public FragmentInjector createFragmentInjector(FragmentModule module) {
    return new FragmentInjectorImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public DialogInjector createDialogInjector(DialogModule module) {
    return new DialogInjectorImpl(Preconditions.checkNotNull(module));
  }

  /** Activity bindings get the activity as Context; the Activity itself is the module's (ActivityModule binds none). */
  private final class ActivityInjectorImpl implements ActivityInjector {
    final Provider<Context> activityContextProvider;
    final Provider<Activity> activityProvider;
    final Provider<IssueOpenCoordinator> issueOpenCoordinatorProvider;
    final Provider<ArticleWebViewClient> articleWebViewClientProvider;
    final Provider<ContentDrawerMenu> contentDrawerMenuProvider;
    final Provider<BottomNavigationController> bottomNavigationControllerProvider;
    final Provider<PdfReaderMenu> pdfReaderMenuProvider;
    final Provider<ArticleReader> articleReaderProvider;
    final Provider<SynchronousJavascriptInterface> javascriptInterfaceProvider;

    ActivityInjectorImpl(ActivityModule module) {
      activityContextProvider = ContextFactory.create(module);
      activityProvider = module::getActivity;
      issueOpenCoordinatorProvider = ActivityNavigatorFactory.create(module, activityProvider, c.issueOpenManagerProvider);
      articleWebViewClientProvider = () -> module.provideReadingSettings(activityContextProvider.get(),
          c.appPreferencesProvider.get(), c.statsManagerProvider.get(), c.urlHelperProvider.get());
      contentDrawerMenuProvider = () -> module.provideContentDrawerMenu(activityContextProvider.get(), c.viewHelperProvider.get(),
          c.statsManagerProvider.get(), c.appPreferencesProvider.get());
      bottomNavigationControllerProvider = MainViewModelFactory.create(module, activityContextProvider, c.appPreferencesProvider,
          c.appConfigProvider, c.clientSettingsHelperProvider, c.deviceInfoProvider);
      pdfReaderMenuProvider = PdfReaderFactory.create(module, activityContextProvider, c.viewHelperProvider, c.appConfigProvider);
      articleReaderProvider = ArticleReaderFactory.create(module, activityContextProvider, c.viewHelperProvider, c.appConfigProvider);
      javascriptInterfaceProvider = JavascriptBridgeFactory.create(module);
    }

    /** The BaseActivity fields, written first by every inject method of this injector. */
    private void injectBaseActivity(BaseActivity instance) {
      app.injection.ActivityInjector.setNavigator(instance, c.nativeAuthViewLauncherProvider.get());
      app.injection.ActivityInjector.setPreferences(instance, c.dateUtilProvider.get());
      app.injection.ActivityInjector.setSession(instance, c.loginManagerProvider.get());
      app.injection.ActivityInjector.setNetwork(instance, c.viewHelperProvider.get());
    }
  }

  /** Fragment bindings get the fragment's Context and its activity. */
  private final class FragmentInjectorImpl implements FragmentInjector {
    final Provider<Activity> activityProvider;
    final Provider<Fragment> fragmentProvider;
    final Provider<Context> fragmentContextProvider;
    final Provider<ZalnoLorActionModeCallback> zalnoLorActionModeCallbackProvider;
    final Provider<BookmarksActionModeCallback> bookmarksActionModeCallbackProvider;
    final Provider<BookmarksAdapter> bookmarksAdapterProvider;
    final Provider<IssueOpenCoordinator> issueOpenCoordinatorProvider;
    final Provider<VoucherAdapter> voucherAdapterProvider;

    FragmentInjectorImpl(FragmentModule module) {
      activityProvider = ActivityFactory.create(module);
      fragmentProvider = HostFragmentFactory.create(module);
      fragmentContextProvider = AppContextFactory.create(module);
      zalnoLorActionModeCallbackProvider = RepositoryFactory2.create(module, fragmentContextProvider, c.viewHelperProvider);
      bookmarksActionModeCallbackProvider = ImageLoaderFactory.create(module, fragmentContextProvider, c.viewHelperProvider);
      bookmarksAdapterProvider = AnalyticsFactory.create(module);
      issueOpenCoordinatorProvider = NavigatorFactory.create(module, activityProvider, c.issueOpenManagerProvider);
      voucherAdapterProvider = DatabaseFactory.create(module, fragmentContextProvider, c.dateUtilProvider);
    }

    /** The BaseFragment field, written first by every inject method of this injector. */
    private void injectBaseFragment(BaseFragment instance) {
      app.injection.FragmentInjector.setDataSource(instance, c.viewHelperProvider.get());
    }
  }

  private final class DialogInjectorImpl implements DialogInjector {
    final Provider<Activity> activityProvider;
    final Provider<Fragment> fragmentProvider;
    final Provider<IssueOpenCoordinator> issueOpenCoordinatorProvider;

    DialogInjectorImpl(DialogModule module) {
      activityProvider = ActivityProviderFactory.create(module);
      fragmentProvider = FragmentFactory.create(module);
      issueOpenCoordinatorProvider = LoginNavigatorFactory.create(module, activityProvider, c.issueOpenManagerProvider);
    }
  }
}
