/*
 * Creates the injectors that fill the fields of activities, fragments, dialogs, dashboard widget
 * views and audio player views. Each injector's constructor keeps a few providers built on its
 * module (the screen's Activity, Fragment or Context) and the factories that use them. Every other
 * dependency is read from the AppComponent reference c, so screens get the application's shared
 * scoped instances. Most inject methods first call a base helper (injectBaseActivity,
 * injectBaseFragment, injectMainBaseFragment or injectWidgetView) and then write the screen's own
 * fields, building presenters and adapter factories anew on each call.
 */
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
import app.voucher.VoucherPresenter;
import app.region.RegionPresenter;
import app.login.LoginPresenter;
import app.search.SearchPresenter;
import app.slideshow.SlideshowPresenter;
import purchase.NativeAuthPresenter;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import at.apa.pdfwlclient.pdfreader.PdfActivity;
import at.apa.pdfwlclient.pdfreader.PdfReaderMenu;
import at.apa.pdfwlclient.pdfreader.PdfViewModel;
import at.apa.pdfwlclient.ui.BaseActivity;
import at.apa.pdfwlclient.ui.BaseFragment;
import at.apa.pdfwlclient.ui.articlereader.ArticleReader;
import at.apa.pdfwlclient.ui.articlereader.ContentDrawerMenu;
import at.apa.pdfwlclient.ui.main.BottomNavigationController;
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import zalnolor.ZalnoLorActionModeCallback;
import app.dashboard.MainPresenter;
import at.apa.pdfwlclient.ui.main.MainActivity;
import at.apa.pdfwlclient.ui.settings.PreferenceActivity;
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity;
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment;
import at.apa.pdfwlclient.ui.splash.SplashActivity;
import mvp.PrivacyPresenter;
import splash.SplashPresenter;
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity;
import at.apa.pdfwlclient.ui.abocode.AboCodeFragment;
import at.apa.pdfwlclient.ui.regions.RegionsActivity;
import at.apa.pdfwlclient.ui.regions.RegionsFragment;
import app.dashboard.IssuePresenter;
import at.apa.pdfwlclient.ui.main.MainBaseFragment;
import at.apa.pdfwlclient.ui.main.calvitra.CalviTraFragment;
import calvitra.CalviTraRowAdapter;
import calvitra.CalvitraPresenter;
import at.apa.pdfwlclient.ui.gridshelf.DatePickerBottomSheetFragment;
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity;
import at.apa.pdfwlclient.ui.gridshelf.GridShelfFragment;
import issues.IssuesPresenter;
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment;
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerFragment;
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerItemFragment;
import app.news.NewsTickerPresenter;
import app.news.NewsTickerPresenter2;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo;
import accessibility.AccessibilityPresenter;
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityShelfFragment;
import app.issues.adapter.IssueItemAdapterFactory;
import at.apa.pdfwlclient.ui.main.submutationsdialog.SubmutationsDialog;
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment;
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment;
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment;
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity;
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthFragment;
import at.apa.pdfwlclient.ui.authentification.nativeauth.LoginFragment;
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity;
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity;
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity;
import at.apa.pdfwlclient.ui.video.WebVideoActivity;
import at.apa.pdfwlclient.ui.video.VideoActivity;
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity;
import articlereader.ArticleReaderPresenter;
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity;
import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity;
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity;
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity;
import at.apa.pdfwlclient.ui.search.SearchActivity;
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorActivity;
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorViewModel;
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity;
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment;
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity;
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment;
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment;
import at.apa.pdfwlclient.ui.LocationActivity;
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity;
import articlereader.ArticleReaderPresenter;
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity;
import at.apa.pdfwlclient.ui.audio.AudioTtsPlaylistPresenter;
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorActivity;
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorViewModel;
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity;
import at.apa.pdfwlclient.util.dev.NotificationTestActivity;
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView;
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment;
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment;
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlayerFragment;
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlaylistFragment;
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerFragment;
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerItemFragment;
import app.news.NewsTickerPresenter;
import app.news.NewsTickerPresenter2;
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment;
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment;
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentWebViewFragment;
import zalnolor.IssueLoader;
import zalnolor.ZalnoLorPresenter;

/**
 * The config-persistent factory of AppComponent (a subcomponent in Dagger's terms): each injector it creates binds
 * its module's Activity, Fragment and Context and takes every other binding from the application component.
 */
final class ComponentFactoryImpl implements ComponentFactory {
  /**
   * The application component whose package-private provider fields every injector uses, both when
   * an injector is built (providers handed to factories) and on each inject call.
   */
  private final AppComponent c;

  /**
   * Only AppComponent.componentFactory() creates this, after the component's constructor has run
   * initialize(), so the providers read through c are already assigned.
   */
  ComponentFactoryImpl(AppComponent appComponent) {
    this.c = appComponent;
  }

  @Override
  public ActivityInjector createActivityInjector(ActivityModule module) {
    // A null module fails here with NullPointerException. Each call makes a new injector, so each
    // activity's providers are bound to its own module.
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
    /**
     * The activity as Context, taken from the module; the per-activity lambdas below pass it to
     * the module's provide methods.
     */
    final Provider<Context> activityContextProvider;
    /**
     * A method reference, so getActivity() is asked again on every get().
     */
    final Provider<Activity> activityProvider;
    final Provider<IssueOpenCoordinator> issueOpenCoordinatorProvider;
    final Provider<ArticleWebViewClient> articleWebViewClientProvider;
    final Provider<ContentDrawerMenu> contentDrawerMenuProvider;
    final Provider<BottomNavigationController> bottomNavigationControllerProvider;
    final Provider<PdfReaderMenu> pdfReaderMenuProvider;
    final Provider<ArticleReader> articleReaderProvider;
    final Provider<SynchronousJavascriptInterface> javascriptInterfaceProvider;

    /**
     * Only providers are built here, none wrapped in DoubleCheck; no activity-bound object exists
     * until an inject method calls get().
     */
    ActivityInjectorImpl(ActivityModule module) {
      activityContextProvider = ContextFactory.create(module);
      activityProvider = module::getActivity;
      // Combines this activity with the application's scoped IssueOpenManager, passed in as a
      // provider.
      issueOpenCoordinatorProvider = ActivityNavigatorFactory.create(module, activityProvider, c.issueOpenManagerProvider);
      // Calls the module on each get(), giving it the activity Context together with the
      // application's preferences, stats manager and URL helper.
      articleWebViewClientProvider = () -> module.provideReadingSettings(activityContextProvider.get(),
          c.appPreferencesProvider.get(), c.statsManagerProvider.get(), c.urlHelperProvider.get());
      contentDrawerMenuProvider = () -> module.provideContentDrawerMenu(activityContextProvider.get(), c.viewHelperProvider.get(),
          c.statsManagerProvider.get(), c.appPreferencesProvider.get());
      // Read only by the MainActivity inject method.
      bottomNavigationControllerProvider = MainViewModelFactory.create(module, activityContextProvider, c.appPreferencesProvider,
          c.appConfigProvider, c.clientSettingsHelperProvider, c.deviceInfoProvider);
      // The PDF menu goes to PdfActivity and the article reader menu to ArticleReaderActivity,
      // both into a field named popupWindowMenu.
      pdfReaderMenuProvider = PdfReaderFactory.create(module, activityContextProvider, c.viewHelperProvider, c.appConfigProvider);
      articleReaderProvider = ArticleReaderFactory.create(module, activityContextProvider, c.viewHelperProvider, c.appConfigProvider);
      // Used only by ArticleReaderActivity.
      javascriptInterfaceProvider = JavascriptBridgeFactory.create(module);
    }

    @Override
    public void inject(AboCodeActivity instance) {
      injectBaseActivity(instance);
    }

    @Override
    public void inject(RegionsActivity instance) {
      injectBaseActivity(instance);
    }

    @Override
    public void inject(NativeAuthActivity instance) {
      injectBaseActivity(instance);
      instance.appConfig = c.appConfigProvider.get();
      instance.clientSettingsHelper = c.clientSettingsHelperProvider.get();
      instance.dataManager = c.dataManagerProvider.get();
    }

    /**
     * The five AuthActivity fields are written through the static setters in
     * app.auth.AuthFieldSetters, after the BaseActivity fields; they receive the URL helper,
     * billing manager, web auth client, stats manager and app config.
     */
    @Override
    public void inject(AuthActivity instance) {
      injectBaseActivity(instance);
      app.auth.AuthFieldSetters.setTokenHolder(instance, c.urlHelperProvider.get());
      app.auth.AuthFieldSetters.setSessionStore(instance, c.billingManagerProvider.get());
      app.auth.AuthFieldSetters.setLoginHandler(instance, c.webAuthViewClientProvider.get());
      app.auth.AuthFieldSetters.setCookieManager(instance, c.statsManagerProvider.get());
      app.auth.AuthFieldSetters.setWebClient(instance, c.appConfigProvider.get());
    }

    @Override
    public void inject(SlideshowActivity instance) {
      injectBaseActivity(instance);
      // fileCacheManagerProvider is not scoped, so the presenter and fileUtil each come from a
      // separate get().
      instance.presenter = new SlideshowPresenter(c.downloadRepositoryProvider.get(), c.dataManagerProvider.get(), c.fileCacheManagerProvider.get());
      instance.fileUtil = c.fileCacheManagerProvider.get();
    }

    @Override
    public void inject(WeekliActivity instance) {
      injectBaseActivity(instance);
      instance.urlHelper = c.urlHelperProvider.get();
    }

    @Override
    public void inject(WebVideoActivity instance) {
      injectBaseActivity(instance);
    }

    @Override
    public void inject(AudioPodcastDetailsActivity instance) {
      injectBaseActivity(instance);
    }

    @Override
    public void inject(AuthenticationDebugActivity instance) {
      injectBaseActivity(instance);
      instance.preferencesHelper = c.appPreferencesProvider.get();
    }

    @Override
    public void inject(ClientSettingsTestActivity instance) {
      injectBaseActivity(instance);
      instance.clientSettingsHelper = c.clientSettingsHelperProvider.get();
    }

    /**
     * Receives the scoped news ticker updater, the same object NewsTickerWidget and WidgetWorker
     * hold, so changes made on this screen go to the instance they read.
     */
    @Override
    public void inject(WidgetConfigActivity instance) {
      injectBaseActivity(instance);
      instance.urlHelper = c.urlHelperProvider.get();
      instance.widgetStateHelper = c.newsTickerWidgetUpdaterProvider.get();
      instance.clientSettingsHelper = c.clientSettingsHelperProvider.get();
    }

    @Override
    public void inject(SearchActivity instance) {
      injectBaseActivity(instance);
      // The presenter is new per inject. Both DAOs come from the one scoped database, so the two
      // mpsRoomDbProvider.get() calls return the same object.
      instance.searchPresenter = new SearchPresenter(c.dataManagerProvider.get(), c.dateUtilProvider.get(), c.fileCacheManagerProvider.get(),
          c.mpsRoomDbProvider.get().aboSettingsDao(), c.mpsRoomDbProvider.get().applicationSettingsDao(), c.statsManagerProvider.get());
      instance.appConfig = c.appConfigProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      // issueOpenManager is application-wide, while issueOpenActivityHandler is bound to this
      // activity through its own coordinator provider.
      instance.issueOpenManager = c.issueOpenManagerProvider.get();
      instance.issueOpenActivityHandler = issueOpenCoordinatorProvider.get();
      instance.dataManager = c.dataManagerProvider.get();
    }

    @Override
    public void inject(InAppWebViewActivity instance) {
      injectBaseActivity(instance);
      instance.assetsHelper = c.appConfigProvider.get();
      instance.dataManager = c.dataManagerProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
      // The scoped privacy manager, the same object the splash, PDF, reader and dorla screens get.
      instance.privacyManager = c.privacyManagerProvider.get();
    }

    @Override
    public void inject(DebugInfoScreenActivity instance) {
      injectBaseActivity(instance);
      instance.debugInfoScreenPresenter = new garmeRen.GarmeRenPresenter(c.dataManagerProvider.get());
      instance.fileUtil = c.fileCacheManagerProvider.get();
      instance.mDeviceHelper = c.deviceInfoProvider.get();
    }

    @Override
    public void inject(DorlaNorActivity instance) {
      injectBaseActivity(instance);
      instance.statsManager = c.statsManagerProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.privacyManager = c.privacyManagerProvider.get();
      // The factory reads the application providers only when create() runs, so the view model
      // gets the objects returned at that moment, not at inject time. Any class other than
      // DorlaNorViewModel makes modelClass.cast throw ClassCastException.
      instance.viewModelFactory = new ViewModelProvider.Factory() {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
          return modelClass.cast(new DorlaNorViewModel(c.contextProvider.get(), c.fileCacheManagerProvider.get(),
              c.dataManagerProvider.get(), c.appPreferencesProvider.get(), c.clientSettingsHelperProvider.get(),
              c.issueDownloadLoaderProvider.get(), c.dateUtilProvider.get(), c.urlHelperProvider.get()));
        }
      };
    }

    @Override
    public void inject(ArticleReaderActivity instance) {
      injectBaseActivity(instance);
      // The widest injection here: the presenter takes three DAOs from the one scoped database,
      // and the activity receives activity-bound objects (menu, drawer, web view client,
      // JavaScript interface) as well as application singletons such as the audio player and
      // privacy manager.
      instance.articleReaderPresenter = new ArticleReaderPresenter(c.appPreferencesProvider.get(), c.dataManagerProvider.get(),
          c.dateUtilProvider.get(), c.fileCacheManagerProvider.get(), c.mpsRoomDbProvider.get().aboSettingsDao(),
          c.mpsRoomDbProvider.get().dorlaNorDao(), c.mpsRoomDbProvider.get().cacheObjectDao());
      instance.assetsHelper = c.appConfigProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.popupWindowMenu = articleReaderProvider.get();
      instance.contentDrawerMenu = contentDrawerMenuProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.deviceHelper = c.deviceInfoProvider.get();
      instance.fileUtil = c.fileCacheManagerProvider.get();
      instance.printHelper = c.analyticsHelperProvider.get();
      // articleWebViewClientProvider calls the module again on this get(), with this activity as
      // Context.
      instance.articleReaderWebViewClient = articleWebViewClientProvider.get();
      instance.synchronousJavascriptInterface = javascriptInterfaceProvider.get();
      instance.issueLoader = c.issueDownloadLoaderProvider.get();
      instance.audioPlayer = c.audioPlayerProvider.get();
      instance.firebaseUtil = c.crashlyticsHelperProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.privacyManager = c.privacyManagerProvider.get();
    }

    @Override
    public void inject(VideoActivity instance) {
      injectBaseActivity(instance);
      instance.dataManager = c.dataManagerProvider.get();
    }

    @Override
    public void inject(at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity instance) {
      injectBaseActivity(instance);
      instance.accessibilityIssuePresenter = new accessibility.AccessibilityIssuePresenter(c.dataManagerProvider.get(), c.dateUtilProvider.get());
      instance.statsManager = c.statsManagerProvider.get();
    }

    /** The BaseActivity fields, written first by every inject method of this injector. */
    private void injectBaseActivity(BaseActivity instance) {
      // Of the four objects written through the app.injection.ActivityInjector setters, only the
      // login manager is scoped; the other three come from unscoped bindings.
      app.injection.ActivityInjector.setNavigator(instance, c.nativeAuthViewLauncherProvider.get());
      app.injection.ActivityInjector.setPreferences(instance, c.dateUtilProvider.get());
      app.injection.ActivityInjector.setSession(instance, c.loginManagerProvider.get());
      app.injection.ActivityInjector.setNetwork(instance, c.viewHelperProvider.get());
    }

    @Override
    public void inject(SplashActivity instance) {
      injectBaseActivity(instance);
      // The presenter takes twelve bindings read now, so building it can trigger the first get()
      // of a scoped binding, which then builds that object and its own scoped dependencies.
      instance.mSplashPresenter = new SplashPresenter(c.dataManagerProvider.get(), c.appPreferencesProvider.get(),
          c.appConfigProvider.get(), c.clientSettingsHelperProvider.get(), c.deviceInfoProvider.get(),
          c.statsManagerProvider.get(), c.fileCacheManagerProvider.get(), c.errorMessageMapperProvider.get(),
          c.workManagerProvider.get(), c.urlHelperProvider.get(), c.loginManagerProvider.get(),
          c.feedbackMailerProvider.get());
      instance.mPreferencesHelper = c.appPreferencesProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.configHelper = c.appConfigProvider.get();
      instance.mLorsaNixHelper = c.lorsaNixProvider.get();
      // appDependencies and the session set in injectBaseActivity both hold the scoped login
      // manager, so they refer to one object.
      instance.appDependencies = c.loginManagerProvider.get();
      instance.firebaseUtil = c.crashlyticsHelperProvider.get();
      instance.privacyManager = c.privacyManagerProvider.get();
    }

    @Override
    public void inject(GridShelfActivity instance) {
      injectBaseActivity(instance);
    }

    @Override
    public void inject(PreferenceActivity instance) {
      injectBaseActivity(instance);
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.assetsHelper = c.appConfigProvider.get();
    }

    @Override
    public void inject(PrivacyActivity instance) {
      injectBaseActivity(instance);
      instance.privacyManager = c.privacyManagerProvider.get();
    }

    @Override
    public void inject(MainActivity instance) {
      injectBaseActivity(instance);
      // The navigation controller comes from this activity's module; MainPresenter is new per
      // inject.
      instance.bottomNavigationController = bottomNavigationControllerProvider.get();
      instance.mainPresenter = new MainPresenter(c.dataManagerProvider.get(), c.appPreferencesProvider.get(),
          c.appConfigProvider.get(), c.fileCacheManagerProvider.get(), c.loginManagerProvider.get(),
          c.feedbackMailerProvider.get(), c.dateUtilProvider.get());
      instance.clientSettingsHelper = c.clientSettingsHelperProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
    }

    @Override
    public void inject(PdfActivity instance) {
      injectBaseActivity(instance);
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.clientSettingsHelper = c.clientSettingsHelperProvider.get();
      instance.assetsHelper = c.appConfigProvider.get();
      instance.dataManager = c.dataManagerProvider.get();
      instance.fileUtil = c.fileCacheManagerProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.privacyManager = c.privacyManagerProvider.get();
      // The menu is the only activity-bound binding this screen gets; its other fields come from
      // application bindings.
      instance.popupWindowMenu = pdfReaderMenuProvider.get();
      // The reader's view model is built from the application's bindings (it outlives the activity).
      instance.viewModelFactory = new ViewModelProvider.Factory() {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
          // As with DorlaNor, only PdfViewModel can be requested; any other class makes the cast
          // throw ClassCastException, and the eleven bindings are read when create() runs.
          return modelClass.cast(new PdfViewModel(c.contextProvider.get(), c.appPreferencesProvider.get(),
              c.appConfigProvider.get(), c.clientSettingsHelperProvider.get(), c.dataManagerProvider.get(),
              c.fileCacheManagerProvider.get(), c.issueDownloadLoaderProvider.get(), c.crashlyticsHelperProvider.get(),
              c.statsManagerProvider.get(), c.urlHelperProvider.get(), c.deviceInfoProvider.get()));
        }
      };
    }

    @Override
    public void inject(at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity instance) {
      injectBaseActivity(instance);
      // The presenter takes only the URL helper; the audio player is the scoped one the podcast
      // views and fragments also hold.
      instance.presenter = new app.audio.playlist.AudioPodcastPlaylistPresenter(c.urlHelperProvider.get());
      instance.audioPlayer = c.audioPlayerProvider.get();
      instance.deviceInfo = c.deviceInfoProvider.get();
    }

    @Override
    public void injectAudioPodcastMinifiedView(at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView instance) {
      // No base fields are written; the view gets only the scoped audio player, the same object
      // the podcast fragments and playlist activity receive.
      instance.audioPlayer = c.audioPlayerProvider.get();
    }

    @Override
    public void injectAudioTTSMinifiedView(at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView instance) {
      // Gets the scoped TTS playback manager, the object the TTS fragments and
      // AudioTTSPlaylistActivity also hold.
      instance.ttsPlaybackManager = c.ttsPlaybackManagerProvider.get();
    }

    @Override
    public void inject(LocationActivity instance) {
      injectBaseActivity(instance);
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.assetsHelper = c.appConfigProvider.get();
    }

    @Override
    public void inject(AudioTTSPlaylistActivity instance) {
      injectBaseActivity(instance);
      // The presenter is new per inject. ttsPlayer and audioPlayer are the scoped players, while
      // the file cache helper comes from two unscoped get() calls, one for the presenter and one
      // for helper.
      instance.audioTTSPlaylistPresenter = new AudioTtsPlaylistPresenter(c.dataManagerProvider.get(), c.dateUtilProvider.get(),
          c.fileCacheManagerProvider.get());
      instance.ttsPlayer = c.ttsPlaybackManagerProvider.get();
      instance.audioPlayer = c.audioPlayerProvider.get();
      instance.mViewUtil = c.viewHelperProvider.get();
      instance.helper = c.fileCacheManagerProvider.get();
      instance.dialogFactory = c.appPreferencesProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.settings = c.dataManagerProvider.get();
      instance.mDeviceHelper = c.deviceInfoProvider.get();
      instance.mDateUtil = c.dateUtilProvider.get();
    }

    @Override
    public void inject(NotificationTestActivity instance) {
      injectBaseActivity(instance);
      // Gets the scoped WorkManager and the unscoped push notifier.
      instance.mWorkManager = c.workManagerProvider.get();
      instance.mNotificationUtil = c.pushNotifierProvider.get();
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

    /**
     * As in the activity injector, only providers are built here; presenters and adapter factories
     * are created per inject.
     */
    FragmentInjectorImpl(FragmentModule module) {
      activityProvider = ActivityFactory.create(module);
      fragmentProvider = HostFragmentFactory.create(module);
      fragmentContextProvider = AppContextFactory.create(module);
      // Both action mode callbacks use the fragment's Context together with the application's view
      // helper.
      zalnoLorActionModeCallbackProvider = RepositoryFactory2.create(module, fragmentContextProvider, c.viewHelperProvider);
      bookmarksActionModeCallbackProvider = ImageLoaderFactory.create(module, fragmentContextProvider, c.viewHelperProvider);
      bookmarksAdapterProvider = AnalyticsFactory.create(module);
      // The coordinator is bound to the fragment's activity, taken from the module, not to the
      // fragment itself.
      issueOpenCoordinatorProvider = NavigatorFactory.create(module, activityProvider, c.issueOpenManagerProvider);
      // The voucher adapter uses the fragment Context and the date helper; only AboCodeFragment
      // reads it.
      voucherAdapterProvider = DatabaseFactory.create(module, fragmentContextProvider, c.dateUtilProvider);
    }

    @Override
    public void inject(AboCodeFragment instance) {
      injectBaseFragment(instance);
      // The presenter and the adapter are new objects on each inject.
      instance.mAboCodeFragmentPresenter = new VoucherPresenter(c.dataManagerProvider.get(), c.statsManagerProvider.get(),
          c.dateUtilProvider.get());
      instance.errorViewHelper = c.viewHelperProvider.get();
      instance.aboCodeAdapter = voucherAdapterProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
    }

    @Override
    public void inject(RegionsFragment instance) {
      injectBaseFragment(instance);
      instance.regionsFragmentPresenter = new RegionPresenter(c.dataManagerProvider.get(), c.statsManagerProvider.get());
      instance.statsManager = c.statsManagerProvider.get();
    }

    @Override
    public void inject(NativeAuthFragment instance) {
      injectBaseFragment(instance);
      // The presenter and the billingManager field hold the same scoped BillingManager object.
      instance.nativeAuthPresenter = new NativeAuthPresenter(c.dataManagerProvider.get(), c.billingManagerProvider.get());
      instance.dataManager = c.dataManagerProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.billingManager = c.billingManagerProvider.get();
      instance.assetHelper = c.appConfigProvider.get();
      instance.clientSettingsHelper = c.clientSettingsHelperProvider.get();
      instance.loginHelper = c.loginManagerProvider.get();
    }

    @Override
    public void inject(LoginFragment instance) {
      injectBaseFragment(instance);
      // The presenter and dataProvider hold the same scoped login manager.
      instance.loginPresenter = new LoginPresenter(c.loginManagerProvider.get(), c.dataManagerProvider.get());
      instance.dataProvider = c.loginManagerProvider.get();
      instance.assetHelper = c.appConfigProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.navigationHelper = c.dateUtilProvider.get();
    }

    @Override
    public void inject(AppAuthFragment instance) {
      injectBaseFragment(instance);
      instance.loginHelper = c.loginManagerProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.dataManager = c.dataManagerProvider.get();
      instance.networkHelper = c.networkHelperProvider.get();
      instance.configHelper = c.appConfigProvider.get();
      instance.deviceHelper = c.deviceInfoProvider.get();
      instance.clientSettingsHelper = c.clientSettingsHelperProvider.get();
    }

    @Override
    public void inject(BookmarksFragment instance) {
      injectMainBaseFragment(instance);
      // A main tab, so the main base fields are written first. The scoped LorsaNix it gets is the
      // one SplashActivity, LoginManager and the issue opener share.
      instance.bookmarksPresenter = new app.bookmarks.BookmarksPresenter(c.dataManagerProvider.get(), c.dateUtilProvider.get(), c.appPreferencesProvider.get(), c.statsManagerProvider.get());
      instance.bookmarksAdapter = bookmarksAdapterProvider.get();
      instance.bookmarksActionModeCallback = bookmarksActionModeCallbackProvider.get();
      instance.lorsaNixHelper = c.lorsaNixProvider.get();
      instance.loginManager = c.loginManagerProvider.get();
    }

    @Override
    public void inject(PersonalFragment instance) {
      injectMainBaseFragment(instance);
    }

    @Override
    public void inject(NewsTickerFragment instance) {
      injectMainBaseFragment(instance);
      instance.newsTickerPresenter = new NewsTickerPresenter2(c.loginManagerProvider.get(), c.dataManagerProvider.get(),
          c.appPreferencesProvider.get(), c.urlHelperProvider.get(), c.clientSettingsHelperProvider.get());
    }

    @Override
    public void inject(NewsTickerItemFragment instance) {
      injectMainBaseFragment(instance);
      instance.newsTickerItemPresenter = new NewsTickerPresenter(c.appPreferencesProvider.get(), c.urlHelperProvider.get(),
          c.premiumContentCheckerProvider.get());
      instance.loginHelper = c.loginManagerProvider.get();
      instance.imageUtil = c.imageCacheLoaderProvider.get();
    }

    @Override
    public void inject(ZalnoLorFragment instance) {
      injectMainBaseFragment(instance);
      // The presenter wraps a new IssueLoader around the scoped repository, and
      // issueItemAdapterFactory() builds a factory bound to this fragment.
      instance.zalnoLorPresenter = new ZalnoLorPresenter(new IssueLoader(c.appRepositoryProvider.get()), c.workManagerProvider.get());
      instance.zalnoLorActionModeCallback = zalnoLorActionModeCallbackProvider.get();
      instance.issueItemAdapterFactory = issueItemAdapterFactory();
    }

    @Override
    public void inject(LiveContentFragment instance) {
      injectMainBaseFragment(instance);
      instance.clientSettingsHelper = c.clientSettingsHelperProvider.get();
    }

    @Override
    public void inject(LiveContentWebViewFragment instance) {
      injectMainBaseFragment(instance);
    }

    /** The BaseFragment field, written first by every inject method of this injector. */
    private void injectBaseFragment(BaseFragment instance) {
      // The one BaseFragment field is written through
      // app.injection.FragmentInjector.setDataSource, with an object from the unscoped view helper
      // binding.
      app.injection.FragmentInjector.setDataSource(instance, c.viewHelperProvider.get());
    }

    /** The MainBaseFragment fields of a main screen tab, written after the BaseFragment field. */
    private void injectMainBaseFragment(MainBaseFragment instance) {
      // The base field comes first, so a main tab also gets what a plain BaseFragment gets.
      injectBaseFragment(instance);
      // A new IssuePresenter for each injected tab.
      instance.mainBaseFragmentPresenter = new IssuePresenter(c.dataManagerProvider.get());
      instance.issueOpenActivityHandler = issueOpenCoordinatorProvider.get();
      // The scoped IssueOpener, shared with the issue bottom sheet, the top article widget,
      // SearchActivity and BackgroundPushWorker.
      instance.issueOpenManager = c.issueOpenManagerProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.authViewManager = c.nativeAuthViewLauncherProvider.get();
      instance.dateUtil = c.dateUtilProvider.get();
      instance.dataManager = c.dataManagerProvider.get();
    }

    @Override
    public void inject(CalviTraFragment instance) {
      injectMainBaseFragment(instance);
      instance.calviTraPresenter = new CalvitraPresenter(c.dataManagerProvider.get(), c.appPreferencesProvider.get());
      instance.assetsHelper = c.appConfigProvider.get();
      // Here the adapter factory goes into the row adapter instead of a fragment field, but it is
      // still bound to this fragment through fragmentProvider.
      instance.calviTraRowAdapter = new CalviTraRowAdapter(issueItemAdapterFactory());
    }

    @Override
    public void inject(GridShelfFragment instance) {
      injectMainBaseFragment(instance);
      // The same adapter factory pattern as ZalnoLorFragment, with its own presenter.
      instance.issueItemAdapterFactory = issueItemAdapterFactory();
      instance.gridShelfPresenter = new IssuesPresenter(c.dataManagerProvider.get(), c.appPreferencesProvider.get());
      instance.assetsHelper = c.appConfigProvider.get();
    }

    @Override
    public void inject(AccessibilityShelfFragment instance) {
      injectMainBaseFragment(instance);
      instance.accessibilityShelfPresenter = new AccessibilityPresenter(c.dataManagerProvider.get(), c.dateUtilProvider.get());
    }

    @Override
    public void inject(DashboardFragment instance) {
      injectMainBaseFragment(instance);
      instance.assetsHelper = c.appConfigProvider.get();
    }

    /** The WidgetView fields of a dashboard widget (its paid-content check and login). */
    private void injectWidgetView(at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetView instance) {
      // Dashboard widget views are injected by this fragment injector, so
      // issueItemAdapterFactory() and the coordinator give them this injector's fragment and
      // activity; these two fields come before each widget's own fields.
      instance.authViewManager = c.nativeAuthViewLauncherProvider.get();
      instance.paidContentManager = c.premiumContentCheckerProvider.get();
    }

    @Override
    public void injectWidgetViewLatestIssuesList(WidgetViewLatestIssuesList instance) {
      injectWidgetView(instance);
      // The list and pager widgets get identical fields, each with its own adapter factory bound
      // to this injector's fragment.
      instance.dataManager = c.dataManagerProvider.get();
      instance.assetsHelper = c.appConfigProvider.get();
      instance.viewUtil = c.viewHelperProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.issueItemAdapterFactory = issueItemAdapterFactory();
    }

    @Override
    public void injectWidgetViewLatestIssuesPager(WidgetViewLatestIssuesPager instance) {
      injectWidgetView(instance);
      instance.dataManager = c.dataManagerProvider.get();
      instance.assetsHelper = c.appConfigProvider.get();
      instance.viewUtil = c.viewHelperProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.issueItemAdapterFactory = issueItemAdapterFactory();
    }

    @Override
    public void injectWidgetViewAction(WidgetViewAction instance) {
      injectWidgetView(instance);
      instance.urlHelper = c.urlHelperProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.imageUtil = c.imageCacheLoaderProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
    }

    @Override
    public void injectWidgetViewWebView(WidgetViewWebView instance) {
      injectWidgetView(instance);
      instance.urlHelper = c.urlHelperProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.viewUtil = c.viewHelperProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
      // Of the widgets, only the web view widget receives the privacy manager.
      instance.privacyManager = c.privacyManagerProvider.get();
    }

    @Override
    public void injectWidgetViewRssFeed(WidgetViewRssFeed instance) {
      injectWidgetView(instance);
      instance.viewUtil = c.viewHelperProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
    }

    @Override
    public void injectWidgetViewPodcast(WidgetViewPodcast instance) {
      injectWidgetView(instance);
      instance.viewUtil = c.viewHelperProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
    }

    @Override
    public void injectWidgetViewOfflineAction(WidgetViewOfflineAction instance) {
      injectWidgetView(instance);
      instance.dataManager = c.dataManagerProvider.get();
      // The download helper and the file cache come from unscoped bindings, one get() each.
      instance.downloadHelper = c.downloadRepositoryProvider.get();
      instance.imageUtil = c.imageCacheLoaderProvider.get();
      instance.fileUtil = c.fileCacheManagerProvider.get();
      instance.dateUtil = c.dateUtilProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
    }

    @Override
    public void injectWidgetViewTopArticle(WidgetViewTopArticle instance) {
      injectWidgetView(instance);
      instance.dataManager = c.dataManagerProvider.get();
      // Of the widgets, only the top article widget gets IssueOpenManager and the fragment
      // injector's coordinator.
      instance.issueOpenManager = c.issueOpenManagerProvider.get();
      instance.issueOpenActivityHandler = issueOpenCoordinatorProvider.get();
      instance.prefsHelper = c.appPreferencesProvider.get();
      instance.dateUtil = c.dateUtilProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
    }

    @Override
    public void injectWidgetViewVideoCast(WidgetViewVideoCast instance) {
      injectWidgetView(instance);
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      // The video cast and live video widgets both hold the scoped audio player and TTS manager;
      // the live video widget also gets client settings.
      instance.audioPlayer = c.audioPlayerProvider.get();
      instance.ttsPlayer = c.ttsPlaybackManagerProvider.get();
      instance.viewUtil = c.viewHelperProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
    }

    @Override
    public void injectWidgetViewLiveVideo(WidgetViewLiveVideo instance) {
      injectWidgetView(instance);
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
      instance.audioPlayer = c.audioPlayerProvider.get();
      instance.ttsPlayer = c.ttsPlaybackManagerProvider.get();
      instance.viewUtil = c.viewHelperProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.clientSettingsHelper = c.clientSettingsHelperProvider.get();
    }

    /** The issue adapters of the fragment being injected, which gets their clicks. */
    private IssueItemAdapterFactory issueItemAdapterFactory() {
      // A new factory on each call; Context and Fragment come from this injector's module, and the
      // loader is the scoped issue download loader.
      return new IssueItemAdapterFactory(fragmentContextProvider.get(), fragmentProvider.get(), c.deviceInfoProvider.get(),
          c.appConfigProvider.get(), c.dateUtilProvider.get(), c.appPreferencesProvider.get(),
          c.issueDownloadLoaderProvider.get());
    }

    @Override
    public void inject(SubmutationsDialog instance) {
      // Gets only the adapter factory, with no BaseFragment field written.
      instance.issueItemAdapterFactory = issueItemAdapterFactory();
    }

    @Override
    public void inject(PrivacyFragment instance) {
      // Not a main tab, so only the base field is written before its own fields; the presenter
      // uses the fragment Context.
      injectBaseFragment(instance);
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.assetsHelper = c.appConfigProvider.get();
      instance.privacyPresenter = new PrivacyPresenter(fragmentContextProvider.get(), c.clientSettingsHelperProvider.get());
      instance.privacyManager = c.privacyManagerProvider.get();
    }

    @Override
    public void inject(AudioSharedPlayerFragment instance) {
      injectBaseFragment(instance);
      instance.dateUtil = c.dateUtilProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.deviceHelper = c.deviceInfoProvider.get();
    }

    @Override
    public void inject(AudioSharedPlaylistFragment instance) {
      injectBaseFragment(instance);
      instance.dateUtil = c.dateUtilProvider.get();
      instance.deviceHelper = c.deviceInfoProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
    }

    @Override
    public void injectAudioPodcastPlayerFragment(AudioPodcastPlayerFragment instance) {
      // The podcast player and playlist fragments get only the scoped audio player, without the
      // base field.
      instance.audioPlayer = c.audioPlayerProvider.get();
    }

    @Override
    public void injectAudioPodcastPlaylistFragment(AudioPodcastPlaylistFragment instance) {
      instance.audioPlayer = c.audioPlayerProvider.get();
    }

    @Override
    public void injectAudioTTSPlayerFragment(at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment instance) {
      // The TTS player and playlist fragments get only the scoped playback manager; the settings
      // fragment below also gets the base field and preferences.
      instance.ttsPlaybackManager = c.ttsPlaybackManagerProvider.get();
    }

    @Override
    public void injectAudioTTSPlaylistFragment(at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment instance) {
      instance.ttsPlaybackManager = c.ttsPlaybackManagerProvider.get();
    }

    @Override
    public void injectAudioTTSSettingsFragment(at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment instance) {
      injectBaseFragment(instance);
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.ttsPlaybackManager = c.ttsPlaybackManagerProvider.get();
    }

  }

  /**
   * Dialog bindings take the activity and the fragment from the DialogModule. There is no Context
   * provider, so the activity is passed where a Context is needed.
   */
  private final class DialogInjectorImpl implements DialogInjector {
    final Provider<Activity> activityProvider;
    final Provider<Fragment> fragmentProvider;
    final Provider<IssueOpenCoordinator> issueOpenCoordinatorProvider;

    DialogInjectorImpl(DialogModule module) {
      activityProvider = ActivityProviderFactory.create(module);
      fragmentProvider = FragmentFactory.create(module);
      // The coordinator is bound to the dialog's activity and the application's IssueOpenManager.
      issueOpenCoordinatorProvider = LoginNavigatorFactory.create(module, activityProvider, c.issueOpenManagerProvider);
    }

    @Override
    public void inject(DatePickerBottomSheetFragment instance) {
      // No base helper: the date picker gets its three application bindings directly.
      instance.dateUtil = c.dateUtilProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.dataManager = c.dataManagerProvider.get();
    }

    @Override
    public void inject(IssueBottomSheetFragment instance) {
      instance.issueOpenManager = c.issueOpenManagerProvider.get();
      // The adapter factory is built inline with the activity as Context and the module's
      // fragment, unlike issueItemAdapterFactory() in the fragment injector, which uses the
      // fragment's own Context.
      instance.issueItemAdapterFactory = new IssueItemAdapterFactory(activityProvider.get(), fragmentProvider.get(),
          c.deviceInfoProvider.get(), c.appConfigProvider.get(), c.dateUtilProvider.get(), c.appPreferencesProvider.get(),
          c.issueDownloadLoaderProvider.get());
      instance.dateUtil = c.dateUtilProvider.get();
      instance.statsManager = c.statsManagerProvider.get();
      instance.assetsHelper = c.appConfigProvider.get();
      // The scoped client settings, while assetsHelper above holds the app config.
      instance.assetsProvider = c.clientSettingsHelperProvider.get();
      instance.authViewManager = c.nativeAuthViewLauncherProvider.get();
      instance.issueOpenActivityHandler = issueOpenCoordinatorProvider.get();
    }

    @Override
    public void inject(OfflineInfoBottomSheetFragment instance) {
    }

    @Override
    public void inject(UserGuidanceBottomSheetFragment instance) {
      // Config, preferences and the URL helper all come from the application component; nothing
      // here uses the dialog module.
      instance.assetsHelper = c.appConfigProvider.get();
      instance.preferencesHelper = c.appPreferencesProvider.get();
      instance.urlHelper = c.urlHelperProvider.get();
    }
  }
}
