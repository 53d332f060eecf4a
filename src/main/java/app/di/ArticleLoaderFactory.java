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

/**
 * Supplies WebAuthViewClient through DataModule's provideArticleRepository; it is the only factory
 * here backed by DataModule. It needs a DataManager, which ApiRepositoryFactory provides, so that
 * binding has to be available wherever this one is used.
 */
public final class ArticleLoaderFactory implements Factory<WebAuthViewClient> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> infoProvider;

  private final Provider<LoginManager> settingsProvider;

  private final Provider<StatsManager> loaderProvider;

  private final Provider<DateUtil> cacheProvider;

  private final Provider<UrlHelper> storeProvider;

  private ArticleLoaderFactory(DataModule module, Provider<Context> contextProvider,
      Provider<DataManager> infoProvider, Provider<LoginManager> settingsProvider,
      Provider<StatsManager> loaderProvider, Provider<DateUtil> cacheProvider,
      Provider<UrlHelper> storeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.infoProvider = infoProvider;
    this.settingsProvider = settingsProvider;
    this.loaderProvider = loaderProvider;
    this.cacheProvider = cacheProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public WebAuthViewClient get() {
    return provideArticleLoader(module, contextProvider.get(), infoProvider.get(), settingsProvider.get(), loaderProvider.get(), cacheProvider.get(), storeProvider.get());
  }

  public static ArticleLoaderFactory create(DataModule module,
      Provider<Context> contextProvider, Provider<DataManager> infoProvider,
      Provider<LoginManager> settingsProvider, Provider<StatsManager> loaderProvider,
      Provider<DateUtil> cacheProvider, Provider<UrlHelper> storeProvider) {
    return new ArticleLoaderFactory(module, contextProvider, infoProvider, settingsProvider, loaderProvider, cacheProvider, storeProvider);
  }

  /**
   * pdfUtil is a DateUtil and settings is a LoginManager. Pass them in this order, which is the
   * order the module method takes.
   */
  public static WebAuthViewClient provideArticleLoader(DataModule instance, Context context,
      DataManager dataManager, LoginManager settings, StatsManager statsManager, DateUtil pdfUtil,
      UrlHelper urlHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideArticleRepository(context, dataManager, settings, statsManager, pdfUtil, urlHelper));
  }
}
