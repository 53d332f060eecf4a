/*
 * Produces a WebAuthViewClient by passing a Context, the DataManager, LoginManager, StatsManager,
 * DateUtil and UrlHelper to DataModule.provideArticleRepository. get() resolves the six providers
 * in parameter order and then calls the static provideArticleLoader, which checks the module
 * result for null. DataManager is the type that ApiRepositoryFactory builds.
 */
package app.di;

import android.content.Context;

import app.auth.WebAuthViewClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.data.DataManager;
import app.prefs.LoginManager;
import app.stats.wrapper.StatsManager;
import app.support.DateUtil;
import app.support.UrlHelper;

public final class ArticleLoaderFactory implements Factory<WebAuthViewClient> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private final Provider<UrlHelper> urlHelperProvider;

  /**
   * The providers are only stored here, and none is called until get(), so creating the factory
   * builds none of its dependencies.
   */
  private ArticleLoaderFactory(DataModule module, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<LoginManager> loginManagerProvider,
      Provider<StatsManager> statsManagerProvider, Provider<DateUtil> dateUtilProvider,
      Provider<UrlHelper> urlHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.urlHelperProvider = urlHelperProvider;
  }

  @Override
  public WebAuthViewClient get() {
    return provideArticleLoader(module, contextProvider.get(), dataManagerProvider.get(), loginManagerProvider.get(), statsManagerProvider.get(), dateUtilProvider.get(), urlHelperProvider.get());
  }

  public static ArticleLoaderFactory create(DataModule module,
      Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
      Provider<LoginManager> loginManagerProvider, Provider<StatsManager> statsManagerProvider,
      Provider<DateUtil> dateUtilProvider, Provider<UrlHelper> urlHelperProvider) {
    return new ArticleLoaderFactory(module, contextProvider, dataManagerProvider, loginManagerProvider, statsManagerProvider, dateUtilProvider, urlHelperProvider);
  }

  /**
   * The LoginManager arrives as settings and the DateUtil as pdfUtil. The arguments go to
   * provideArticleRepository by position, and a null from that method raises a
   * NullPointerException instead of being injected.
   */
  public static WebAuthViewClient provideArticleLoader(DataModule instance, Context context,
      DataManager dataManager, LoginManager settings, StatsManager statsManager, DateUtil pdfUtil,
      UrlHelper urlHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideArticleRepository(context, dataManager, settings, statsManager, pdfUtil, urlHelper));
  }
}
