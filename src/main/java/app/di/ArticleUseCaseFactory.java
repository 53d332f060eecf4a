package app.di;

import app.lorsanix.DownloadRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.data.DataManager;
import app.support.DateUtil;
import app.support.ImageCacheLoader;

/**
 * Supplies ImageCacheLoader through provideBookmarkHelper from a DownloadRepository, a DataManager
 * and a DateUtil. Resolving DataManager on each get() pulls in that binding's eleven dependencies
 * unless it is scoped.
 */
public final class ArticleUseCaseFactory implements Factory<ImageCacheLoader> {
  private final AppModule2 module;

  private final Provider<DownloadRepository> loaderProvider;

  private final Provider<DataManager> infoProvider;

  private final Provider<DateUtil> cacheProvider;

  private ArticleUseCaseFactory(AppModule2 module, Provider<DownloadRepository> loaderProvider,
      Provider<DataManager> infoProvider, Provider<DateUtil> cacheProvider) {
    this.module = module;
    this.loaderProvider = loaderProvider;
    this.infoProvider = infoProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public ImageCacheLoader get() {
    return provideArticleUseCase(module, loaderProvider.get(), infoProvider.get(), cacheProvider.get());
  }

  public static ArticleUseCaseFactory create(AppModule2 module,
      Provider<DownloadRepository> loaderProvider, Provider<DataManager> infoProvider,
      Provider<DateUtil> cacheProvider) {
    return new ArticleUseCaseFactory(module, loaderProvider, infoProvider, cacheProvider);
  }

  /**
   * articleLoader is the DownloadRepository. The argument order must match the module method.
   */
  public static ImageCacheLoader provideArticleUseCase(AppModule2 instance,
      DownloadRepository articleLoader, DataManager dataManager, DateUtil util) {
    return Preconditions.checkNotNullFromProvides(instance.provideImageCacheLoader(articleLoader, dataManager, util));
  }
}
