/*
 * Assembles the AppRepository from the Room database MpsRoomDb and a long list of DAO and query
 * interfaces by delegating to AppModule.provideDatabaseHelper. get() resolves every provider once,
 * in declaration order, and passes the results to the static provideAppRepository. That method
 * forwards them by position and throws a NullPointerException if the module returns null.
 * ApiRepositoryFactory takes the resulting AppRepository type to build the DataManager, so this
 * factory sits below that one in the data wiring.
 */
package app.di;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.dao.AccountDao;
import app.dao.ArticleDao;
import app.dao.DorlaNorGroupIssueDao;
import app.dao.DorlaNorGroupNameDao;
import app.dao.DorlaNorQuery;
import app.dao.ClearableDataSource;
import app.dao.ContentGroupLoader;
import app.dao.DashboardWidgetConfigQueryDao;
import app.dao.DeviceDao;
import app.dao.FirstFeaturesReader;
import app.dao.GroupMutations;
import app.dao.GroupReader;
import app.dao.GroupSearches;
import app.dao.IssueDao;
import app.dao.LoadableItemUpdater;
import app.dao.LookupDao;
import app.dao.NewsItemDao;
import app.dao.ParentIdLookup;
import app.dao.PodcastProgressQueryDao;
import app.dao.RegionGroupDao;
import app.dao.SettingsAuthDao;
import app.dao.SettingsClearer;
import app.dao.SettingsDao;
import app.dao.SettingsQueryDao;
import app.dao.SyncDao;
import app.data.AppRepository;

/**
 * Factories in this package produce several of its input types: DatabaseProviderFactory makes
 * SettingsDao, SettingsRepositoryFactory makes DeviceDao, SyncRepositoryFactory makes
 * LoadableItemUpdater and ApiServiceFactory makes PodcastProgressQueryDao. The other DAO types
 * come from whatever providers are passed to create.
 */
public final class ViewModelFactory implements Factory<AppRepository> {
  /**
   * The module that owns provideDatabaseHelper is held directly, not through a provider, so the
   * same module object serves every get() call.
   */
  private final AppModule module;

  /**
   * This provider is resolved first in get(), before any DAO provider, because the database is the
   * first argument.
   */
  private final Provider<MpsRoomDb> database;

  /**
   * Each provider field is named after its generic type. provideAppRepository uses different names
   * for some of the same values, so read get() for the mapping.
   */
  private final Provider<SettingsDao> settingsDao;

  private final Provider<IssueDao> issueDao;

  private final Provider<GroupMutations> groupMutations;

  private final Provider<GroupSearches> groupSearches;

  private final Provider<SettingsAuthDao> settingsAuthDao;

  private final Provider<DorlaNorQuery> dorlaNorQuery;

  private final Provider<AccountDao> accountDao;

  private final Provider<DeviceDao> deviceDao;

  private final Provider<PodcastProgressQueryDao> podcastProgressQueryDao;

  private final Provider<ClearableDataSource> clearableDataSource;

  private final Provider<RegionGroupDao> regionGroupDao;

  private final Provider<ArticleDao> articleDao;

  private final Provider<SettingsClearer> settingsClearer;

  private final Provider<FirstFeaturesReader> firstFeaturesReader;

  private final Provider<GroupReader> groupReader;

  private final Provider<SyncDao> syncDao;

  private final Provider<SettingsQueryDao> settingsQueryDao;

  private final Provider<DashboardWidgetConfigQueryDao> dashboardWidgetConfigQueryDao;

  private final Provider<NewsItemDao> newsItemDao;

  private final Provider<ParentIdLookup> parentIdLookup;

  private final Provider<DorlaNorGroupNameDao> dorlaNorGroupNameDao;

  private final Provider<LoadableItemUpdater> loadableItemUpdater;

  private final Provider<ContentGroupLoader> contentGroupLoader;

  private final Provider<LookupDao> lookupDao;

  private final Provider<DorlaNorGroupIssueDao> dorlaNorGroupIssueDao;

  /**
   * All providers are copied into final fields without being called, so constructing the factory
   * creates none of the dependencies. Everything is deferred to get().
   */
  private ViewModelFactory(AppModule module, Provider<MpsRoomDb> database,
      Provider<SettingsDao> settingsDao, Provider<IssueDao> issueDao,
      Provider<GroupMutations> groupMutations, Provider<GroupSearches> groupSearches,
      Provider<SettingsAuthDao> settingsAuthDao, Provider<DorlaNorQuery> dorlaNorQuery,
      Provider<AccountDao> accountDao, Provider<DeviceDao> deviceDao,
      Provider<PodcastProgressQueryDao> podcastProgressQueryDao,
      Provider<ClearableDataSource> clearableDataSource, Provider<RegionGroupDao> regionGroupDao,
      Provider<ArticleDao> articleDao, Provider<SettingsClearer> settingsClearer,
      Provider<FirstFeaturesReader> firstFeaturesReader, Provider<GroupReader> groupReader,
      Provider<SyncDao> syncDao, Provider<SettingsQueryDao> settingsQueryDao,
      Provider<DashboardWidgetConfigQueryDao> dashboardWidgetConfigQueryDao,
      Provider<NewsItemDao> newsItemDao, Provider<ParentIdLookup> parentIdLookup,
      Provider<DorlaNorGroupNameDao> dorlaNorGroupNameDao,
      Provider<LoadableItemUpdater> loadableItemUpdater,
      Provider<ContentGroupLoader> contentGroupLoader, Provider<LookupDao> lookupDao,
      Provider<DorlaNorGroupIssueDao> dorlaNorGroupIssueDao) {
    this.module = module;
    this.database = database;
    this.settingsDao = settingsDao;
    this.issueDao = issueDao;
    this.groupMutations = groupMutations;
    this.groupSearches = groupSearches;
    this.settingsAuthDao = settingsAuthDao;
    this.dorlaNorQuery = dorlaNorQuery;
    this.accountDao = accountDao;
    this.deviceDao = deviceDao;
    this.podcastProgressQueryDao = podcastProgressQueryDao;
    this.clearableDataSource = clearableDataSource;
    this.regionGroupDao = regionGroupDao;
    this.articleDao = articleDao;
    this.settingsClearer = settingsClearer;
    this.firstFeaturesReader = firstFeaturesReader;
    this.groupReader = groupReader;
    this.syncDao = syncDao;
    this.settingsQueryDao = settingsQueryDao;
    this.dashboardWidgetConfigQueryDao = dashboardWidgetConfigQueryDao;
    this.newsItemDao = newsItemDao;
    this.parentIdLookup = parentIdLookup;
    this.dorlaNorGroupNameDao = dorlaNorGroupNameDao;
    this.loadableItemUpdater = loadableItemUpdater;
    this.contentGroupLoader = contentGroupLoader;
    this.lookupDao = lookupDao;
    this.dorlaNorGroupIssueDao = dorlaNorGroupIssueDao;
  }

  /**
   * Each call resolves the database and the twenty-five other providers again, in the listed
   * order, and calls provideDatabaseHelper once with the results. No AppRepository is kept here,
   * so reuse depends on scoping outside this factory.
   */
  @Override
  public AppRepository get() {
    return provideAppRepository(module, database.get(), settingsDao.get(), issueDao.get(), groupMutations.get(), groupSearches.get(), settingsAuthDao.get(), dorlaNorQuery.get(), accountDao.get(), deviceDao.get(), podcastProgressQueryDao.get(), clearableDataSource.get(), regionGroupDao.get(), articleDao.get(), settingsClearer.get(), firstFeaturesReader.get(), groupReader.get(), syncDao.get(), settingsQueryDao.get(), dashboardWidgetConfigQueryDao.get(), newsItemDao.get(), parentIdLookup.get(), dorlaNorGroupNameDao.get(), loadableItemUpdater.get(), contentGroupLoader.get(), lookupDao.get(), dorlaNorGroupIssueDao.get());
  }

  /**
   * Takes the module and providers in the same order as the private constructor. Each parameter
   * differs from the others only by its generic argument, so the compiler rejects a provider of
   * the wrong DAO type at compile time instead of failing at runtime.
   */
  public static ViewModelFactory create(AppModule module, Provider<MpsRoomDb> database,
      Provider<SettingsDao> settingsDao, Provider<IssueDao> issueDao,
      Provider<GroupMutations> groupMutations, Provider<GroupSearches> groupSearches,
      Provider<SettingsAuthDao> settingsAuthDao, Provider<DorlaNorQuery> dorlaNorQuery,
      Provider<AccountDao> accountDao, Provider<DeviceDao> deviceDao,
      Provider<PodcastProgressQueryDao> podcastProgressQueryDao,
      Provider<ClearableDataSource> clearableDataSource,
      Provider<RegionGroupDao> regionGroupDao, Provider<ArticleDao> articleDao,
      Provider<SettingsClearer> settingsClearer, Provider<FirstFeaturesReader> firstFeaturesReader,
      Provider<GroupReader> groupReader, Provider<SyncDao> syncDao,
      Provider<SettingsQueryDao> settingsQueryDao,
      Provider<DashboardWidgetConfigQueryDao> dashboardWidgetConfigQueryDao,
      Provider<NewsItemDao> newsItemDao, Provider<ParentIdLookup> parentIdLookup,
      Provider<DorlaNorGroupNameDao> dorlaNorGroupNameDao,
      Provider<LoadableItemUpdater> loadableItemUpdater,
      Provider<ContentGroupLoader> contentGroupLoader, Provider<LookupDao> lookupDao,
      Provider<DorlaNorGroupIssueDao> dorlaNorGroupIssueDao) {
    return new ViewModelFactory(module, database, settingsDao, issueDao, groupMutations, groupSearches, settingsAuthDao, dorlaNorQuery, accountDao, deviceDao, podcastProgressQueryDao, clearableDataSource, regionGroupDao, articleDao, settingsClearer, firstFeaturesReader, groupReader, syncDao, settingsQueryDao, dashboardWidgetConfigQueryDao, newsItemDao, parentIdLookup, dorlaNorGroupNameDao, loadableItemUpdater, contentGroupLoader, lookupDao, dorlaNorGroupIssueDao);
  }

  /**
   * The value named dao is the SettingsDao, settings is the IssueDao and localeDao is the
   * ArticleDao. All of them reach provideDatabaseHelper by position in exactly this order. A null
   * returned by that module method raises a NullPointerException from checkNotNullFromProvides,
   * while null inputs are passed on unchecked.
   */
  public static AppRepository provideAppRepository(AppModule instance, MpsRoomDb database,
      SettingsDao dao, IssueDao settings, GroupMutations groupMutations, GroupSearches groupSearches,
      SettingsAuthDao settingsAuthDao, DorlaNorQuery dorlaNorQuery, AccountDao accountDao,
      DeviceDao deviceDao, PodcastProgressQueryDao podcastProgressQueryDao,
      ClearableDataSource clearableDataSource, RegionGroupDao regionGroupDao,
      ArticleDao localeDao, SettingsClearer settingsClearer,
      FirstFeaturesReader firstFeaturesReader, GroupReader groupReader, SyncDao syncDao,
      SettingsQueryDao settingsQueryDao, DashboardWidgetConfigQueryDao dashboardWidgetConfigQueryDao,
      NewsItemDao newsItemDao, ParentIdLookup parentIdLookup,
      DorlaNorGroupNameDao dorlaNorGroupNameDao, LoadableItemUpdater loadableItemUpdater,
      ContentGroupLoader contentGroupLoader, LookupDao lookupDao,
      DorlaNorGroupIssueDao dorlaNorGroupIssueDao) {
    // If provideDatabaseHelper returns null for a fully resolved set of inputs, injection of
    // AppRepository fails here. The null never reaches the DataManager wiring in
    // ApiRepositoryFactory, which takes an AppRepository.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseHelper(database, dao, settings, groupMutations, groupSearches, settingsAuthDao, dorlaNorQuery, accountDao, deviceDao, podcastProgressQueryDao, clearableDataSource, regionGroupDao, localeDao, settingsClearer, firstFeaturesReader, groupReader, syncDao, settingsQueryDao, dashboardWidgetConfigQueryDao, newsItemDao, parentIdLookup, dorlaNorGroupNameDao, loadableItemUpdater, contentGroupLoader, lookupDao, dorlaNorGroupIssueDao));
  }
}
