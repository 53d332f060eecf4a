/*
 * Creates an ImageCacheLoader from a DownloadRepository, the DataManager and a DateUtil through
 * AppModule2.provideImageCacheLoader. get() resolves the providers in that order, and the static
 * provideArticleUseCase then forwards them and turns a null module result into a
 * NullPointerException.
 */
package app.di;

import app.lorsanix.DownloadRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.data.DataManager;
import app.support.DateUtil;
import app.support.ImageCacheLoader;

public final class ArticleUseCaseFactory implements Factory<ImageCacheLoader> {
  private final AppModule2 module;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private ArticleUseCaseFactory(AppModule2 module, Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<DataManager> dataManagerProvider, Provider<DateUtil> dateUtilProvider) {
    this.module = module;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.dateUtilProvider = dateUtilProvider;
  }

  @Override
  public ImageCacheLoader get() {
    return provideArticleUseCase(module, downloadRepositoryProvider.get(), dataManagerProvider.get(), dateUtilProvider.get());
  }

  public static ArticleUseCaseFactory create(AppModule2 module,
      Provider<DownloadRepository> downloadRepositoryProvider, Provider<DataManager> dataManagerProvider,
      Provider<DateUtil> dateUtilProvider) {
    return new ArticleUseCaseFactory(module, downloadRepositoryProvider, dataManagerProvider, dateUtilProvider);
  }

  /**
   * The DownloadRepository arrives under the name articleLoader and the DateUtil as util. The
   * inputs are not checked for null here; only the returned loader is.
   */
  public static ImageCacheLoader provideArticleUseCase(AppModule2 instance,
      DownloadRepository articleLoader, DataManager dataManager, DateUtil util) {
    return Preconditions.checkNotNullFromProvides(instance.provideImageCacheLoader(articleLoader, dataManager, util));
  }
}
