/*
 * Builds the application-wide Dagger object graph: each @Provides method turns the Application and
 * other injected objects into one dependency. Room DAOs are fetched from MpsRoomDb and bundled
 * into AppRepository. AppRepository then feeds the maintenance and remote-log Retrofit providers,
 * and those services together with the repository feed DataManager. DataManager in turn feeds the
 * text-to-speech, audio and issue-download objects. Methods marked @Singleton yield one shared
 * instance per component, while unmarked ones build a new object on every injection. Two Retrofit
 * services are created inside runBlocking, so resolving them blocks the injecting thread until the
 * suspending factory call returns.
 */
package app.di

import android.app.Application
import android.content.Context
import androidx.work.WorkManager
import app.lorsanix.FalterClientFactory as ApiClientFactory
import app.lorsanix.DeviceLogClientFactory
import app.lorsanix.RetrofitFactory
import app.lorsanix.RetrofitFactory2
import app.dao.AccountDao
import app.dao.ArticleDao
import app.dao.DorlaNorGroupIssueDao
import app.dao.DorlaNorGroupNameDao
import app.dao.DorlaNorQuery
import app.dao.ClearableDataSource
import app.dao.ContentGroupLoader
import app.dao.DashboardWidgetConfigQueryDao
import app.dao.DeviceDao
import app.dao.FirstFeaturesReader
import app.dao.GroupMutations
import app.dao.GroupReader
import app.dao.GroupSearches
import app.dao.IssueDao
import app.dao.LoadableItemUpdater
import app.dao.LookupDao
import app.dao.NewsItemDao
import app.dao.ParentIdLookup
import app.dao.PodcastProgressQueryDao
import app.dao.RegionGroupDao
import app.dao.SettingsAuthDao
import app.dao.SettingsClearer
import app.dao.SettingsDao
import app.dao.SettingsQueryDao
import app.dao.SyncDao
import app.data.AppRepository
import app.data.DataManager
import app.data.MaintenanceManager
import app.error.ErrorMessageMapper
import app.issue.parser.IssueDownloadLoader
import app.issue.parser.IssueParser
import app.issue.parser.ItemGroupRegistry
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.LoginManager
import app.push.PushNotifier
import app.stats.wrapper.StatsManager
import app.support.DateUtil
import app.support.DeviceInfo
import app.support.FileCacheManager
import app.utils.Utils
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.MaintenanceApiService
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import audio.AudioPlayer
import dagger.Module
import dagger.Provides
import download.OkHttpDownloader
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import network.NetworkHelper

/**
 * Holds the Application passed in when the component is built; it is the only Context this module
 * hands out, so every provider here that asks for Context receives the application rather than an
 * activity.
 */
@Module
class AppModule(private val mApplication: Application) {
    @Provides
    fun getContext() : Context {
        return mApplication
    }

    /**
     * Not scoped, so each injection point gets its own DataManager built from the shared
     * singletons; state kept inside one DataManager object is not seen by another.
     */
    @Provides
    fun provideDataManager(
        apiService : ApiService,
        remoteLogApiService: RemoteLogApiService,
        preferencesHelper : AppPreferences,
        databaseHelper : AppRepository,
        dateUtil : DateUtil,
        assetsHelper: AppConfig,
        deviceHelper: DeviceInfo,
        apaExceptionHandler: ErrorMessageMapper,
        maintenanceManager: MaintenanceManager,
        workManager: WorkManager,
        oAuth2TokenApiService: OAuth2TokenApiService
    ): DataManager {
        // Arguments are positional and follow the DataManager constructor's order, which differs
        // from this method's parameter order, so both must be kept in step when either changes.
        return DataManager(
            apaExceptionHandler,
            databaseHelper,
            dateUtil,
            apiService,
            assetsHelper,
            deviceHelper,
            maintenanceManager,
            oAuth2TokenApiService,
            preferencesHelper,
            remoteLogApiService,
            workManager
        )
    }

    /**
     * Scoped so the graph holds one MpsRoomDb reference; the DAO providers below call
     * MpsRoomDb.getInstance(context) themselves instead of depending on this binding.
     */
    @Provides
    @Singleton
    fun provideMpsRoomDb(context: Context) = MpsRoomDb.getInstance(context)

    /**
     * Gathers the database and every DAO binding into one repository; Dagger binds each parameter
     * by its type, so the DAO it receives is whatever the provider with that return type returns,
     * regardless of the parameter's name.
     */
    @Provides
    @Singleton
    fun provideDatabaseHelper(
        roomDb: MpsRoomDb,
        issueDao: SettingsDao,
        subIssueDao: IssueDao,
        pageDao: GroupMutations,
        sectionDao: GroupSearches,
        addonDao: SettingsAuthDao,
        blockDao: DorlaNorQuery,
        newsItemDao: AccountDao,
        deviceDao: DeviceDao,
        regionDao: PodcastProgressQueryDao,
        regionGroupDao: ClearableDataSource,
        regionGroupWithRegionsDao: RegionGroupDao,
        bookmarkDao: ArticleDao,
        clientUpdateInfoDao: SettingsClearer,
        applicationSettingsDao: FirstFeaturesReader,
        aboSettingsDao: GroupReader,
        applicationFeaturesDao: SyncDao,
        dashboardWidgetConfigDao: SettingsQueryDao,
        calvitraRowConfigDao: DashboardWidgetConfigQueryDao,
        podcastProgressDao: NewsItemDao,
        cacheObjectDao: ParentIdLookup,
        contentGroupDao: DorlaNorGroupNameDao,
        loadableItemDao: LoadableItemUpdater,
        contentGroupWithLoadableItemsDao: ContentGroupLoader,
        dorlaNorGroupDao: LookupDao,
        dorlaNorItemDao: DorlaNorGroupIssueDao
    ): AppRepository {
        // Positional call: the last two arguments are dorlaNorItemDao then dorlaNorGroupDao, the
        // reverse of the parameter list, so any change must keep to the AppRepository constructor
        // order.
        return AppRepository(
            roomDb,
            issueDao,
            subIssueDao,
            pageDao,
            sectionDao,
            addonDao,
            blockDao,
            newsItemDao,
            deviceDao,
            regionDao,
            regionGroupDao,
            regionGroupWithRegionsDao,
            bookmarkDao,
            clientUpdateInfoDao,
            applicationSettingsDao,
            aboSettingsDao,
            applicationFeaturesDao,
            dashboardWidgetConfigDao,
            calvitraRowConfigDao,
            podcastProgressDao,
            cacheObjectDao,
            contentGroupDao,
            loadableItemDao,
            contentGroupWithLoadableItemsDao,
            dorlaNorItemDao,
            dorlaNorGroupDao
        )
    }

    /**
     * One NetworkHelper is shared across the app, built from the application context and
     * AppConfig.
     */
    @Provides
    @Singleton
    fun provideFileDownloader(context: Context, assetsHelper: AppConfig): NetworkHelper {
        return NetworkHelper(context, assetsHelper)
    }

    @Provides
    @Singleton
    fun provideUtils(): Utils = Utils()

    /**
     * Unscoped: a new PushNotifier is created for every injection.
     */
    @Provides
    fun provideLocalCache(): PushNotifier = PushNotifier()

    /**
     * Scoped so that IssueDownloadLoader and every other consumer share the same registry
     * instance.
     */
    @Provides
    @Singleton
    fun provideMainProgressManager(): ItemGroupRegistry {
        return ItemGroupRegistry()
    }

    @Provides
    @Singleton
    fun provideMaintenanceRetrofitHelper(): RetrofitFactory {
        return RetrofitFactory()
    }

    /**
     * Blocks whichever thread first resolves this binding until createRetrofit, which is given the
     * application and the repository, completes; because the result is a singleton, this wait
     * happens once per component.
     */
    @Provides
    @Singleton
    fun provideMaintenanceApiService(
        maintenanceRetrofitHelper: RetrofitFactory,
        databaseHelper: AppRepository
    ): MaintenanceApiService{
        // The Retrofit instance is built by a suspending call, so block until it is ready
        val `api service` = runBlocking {
            maintenanceRetrofitHelper.createRetrofit(
                mApplication,
                databaseHelper
            ).create(
                MaintenanceApiService::class.java
            )
        }
        return `api service`
    }

    @Provides
    @Singleton
    fun provideOAuth2TokenRetrofitHelper(): RetrofitFactory2 {
        return RetrofitFactory2()
    }

    /**
     * Unlike the maintenance and remote-log services, this Retrofit is built synchronously from
     * the application alone, with no repository dependency.
     */
    @Provides
    @Singleton
    fun provideOAuth2TokenApiService(oAuth2TokenApiRetrofitHelper: RetrofitFactory2): OAuth2TokenApiService{
        val `api service` = oAuth2TokenApiRetrofitHelper.createRetrofit(
            mApplication
        ).create(
            OAuth2TokenApiService::class.java
        )

        return `api service`
    }

    @Provides
    @Singleton
    fun provideRetrofitHelper(): ApiClientFactory {
        return ApiClientFactory()
    }

    @Provides
    @Singleton
    fun provideRemoteLogRetrofitHelper(): DeviceLogClientFactory {
        return DeviceLogClientFactory()
    }

    /**
     * The main API service depends on AppPreferences and AppConfig rather than AppRepository, and
     * is built without runBlocking.
     */
    @Provides
    @Singleton
    fun provideApiService(
        retrofitHelper: ApiClientFactory,
        preferencesHelper: AppPreferences,
        assetsHelper: AppConfig
    ): ApiService{
        val `api service` = retrofitHelper.createFalterRetrofit(
            mApplication,
            preferencesHelper,
            assetsHelper
        ).create(
            ApiService::class.java
        )
        return `api service`
    }

    @Provides
    @Singleton
    fun provideRemoteLogApiService(
        remoteLogRetrofitHelper: DeviceLogClientFactory,
        databaseHelper: AppRepository
    ): RemoteLogApiService {
        // Same blocking pattern as the maintenance service: the suspending createDeviceLogRetrofit
        // call is awaited on the injecting thread, and DataManager, which takes this service,
        // cannot be built until it returns.
        val `api service` = runBlocking {
            remoteLogRetrofitHelper.createDeviceLogRetrofit(
                mApplication,
                databaseHelper
            ).create(
                RemoteLogApiService::class.java
            )
        }
        return `api service`
    }

    /**
     * One WorkManager is shared by DataManager and IssueDownloadLoader.
     */
    @Provides
    @Singleton
    fun provideWorkManager(context: Context): WorkManager = WorkManager.getInstance(context)

    /**
     * TtsPlaybackManager is a singleton holding the DataManager created for it; because
     * DataManager is unscoped, this is a separate DataManager object from the ones other consumers
     * receive.
     */
    @Provides
    @Singleton
    fun provideTtsManager(
        context: Context,
        preferencesHelper: AppPreferences,
        dataManager: DataManager,
        statsManager: StatsManager,
        deviceHelper: DeviceInfo,
        assetsHelper: AppConfig
    ): TtsPlaybackManager {
        return TtsPlaybackManager(context, preferencesHelper, dataManager, statsManager, deviceHelper, assetsHelper)
    }

    /**
     * Provides the AudioPlayer singleton with the application context, its own DataManager
     * instance and the shared StatsManager.
     */
    @Provides
    @Singleton
    fun provideSyncManager(
        context: Context,
        dataManager: DataManager,
        statsManager: StatsManager,
    ): AudioPlayer {
        return AudioPlayer(
            context,
            dataManager,
            statsManager
        )
    }

    /**
     * Each DAO provider from here on asks MpsRoomDb.getInstance(context) for a DAO and binds it
     * under the interface type in its return position; AppRepository and other consumers receive
     * DAOs solely by these types, so, for example, a LoadableItemUpdater injection resolves to the
     * object returned by subIssueDao().
     */
    @Provides
    @Singleton
    fun provideLoadableItemDao(context: Context): LoadableItemUpdater = MpsRoomDb.getInstance(context).subIssueDao()

    @Provides
    @Singleton
    fun provideRegionDao(context: Context): PodcastProgressQueryDao = MpsRoomDb.getInstance(context).regionDao()

    @Provides
    @Singleton
    fun provideDeviceDao(context: Context): DeviceDao = MpsRoomDb.getInstance(context).dashboardWidgetConfigDao()

    @Provides
    @Singleton
    fun provideIssueDao(context: Context): SettingsDao = MpsRoomDb.getInstance(context).calvitraRowDao()

    @Provides
    @Singleton
    fun provideSubIssueDao(context: Context): IssueDao = MpsRoomDb.getInstance(context).applicationSettingsDao()

    @Provides
    @Singleton
    fun providePageDao(context: Context): GroupMutations = MpsRoomDb.getInstance(context).mutationDao()

    @Provides
    @Singleton
    fun provideSectionDao(context: Context): GroupSearches = MpsRoomDb.getInstance(context).aboSettingsDao()

    @Provides
    @Singleton
    fun provideAddonDao(context: Context): SettingsAuthDao = MpsRoomDb.getInstance(context).cacheObjectDao()

    @Provides
    @Singleton
    fun provideBlockDao(context: Context): DorlaNorQuery = MpsRoomDb.getInstance(context).issueDao()

    @Provides
    @Singleton
    fun provideNewsItemDao(context: Context): AccountDao = MpsRoomDb.getInstance(context).dorlaNorDao()

    @Provides
    @Singleton
    fun provideBookmarkDao(context: Context): ArticleDao = MpsRoomDb.getInstance(context).sectionDao()

    @Provides
    @Singleton
    fun provideClientUpdateInfoDao(context: Context): SettingsClearer = MpsRoomDb.getInstance(context).newsItemDao()

    @Provides
    @Singleton
    fun provideRegionGroupDao(context: Context): ClearableDataSource = MpsRoomDb.getInstance(context).regionGroupDao()

    @Provides
    @Singleton
    fun provideRegionGroupWithRegionsDao(context: Context): RegionGroupDao = MpsRoomDb.getInstance(context).deviceDao()

    @Provides
    @Singleton
    fun provideApplicationSettingsDao(context: Context): FirstFeaturesReader = MpsRoomDb.getInstance(context).clientUpdateInfoDao()

    @Provides
    @Singleton
    fun provideApplicationFeaturesDao(context: Context): SyncDao = MpsRoomDb.getInstance(context).bookmarkDao()

    @Provides
    @Singleton
    fun provideAboSettingsDao(context: Context): GroupReader = MpsRoomDb.getInstance(context).contentGroupDao()

    @Provides
    @Singleton
    fun provideDashboardWidgetConfigDao(context: Context): SettingsQueryDao = MpsRoomDb.getInstance(context).articleGroupDao()

    @Provides
    @Singleton
    fun provideCalvitraRowConfigDao(context: Context): DashboardWidgetConfigQueryDao = MpsRoomDb.getInstance(context).readerDao()

    @Provides
    @Singleton
    fun providePodcastProgressDao(context: Context): NewsItemDao = MpsRoomDb.getInstance(context).loadableItemDao()

    @Provides
    @Singleton
    fun provideCacheObjectDao(context: Context): ParentIdLookup = MpsRoomDb.getInstance(context).pageDao()

    @Provides
    @Singleton
    fun provideContentGroupDao(context: Context): DorlaNorGroupNameDao = MpsRoomDb.getInstance(context).blockDao()

    @Provides
    @Singleton
    fun provideContentGroupWithLoadableItemsDao(context: Context): ContentGroupLoader = MpsRoomDb.getInstance(context).addOnDao()

    @Provides
    @Singleton
    fun provideDorlaNorItemDao(context: Context): DorlaNorGroupIssueDao = MpsRoomDb.getInstance(context).calvitraDao()

    @Provides
    @Singleton
    fun provideDorlaNorGroupDao(context: Context): LookupDao = MpsRoomDb.getInstance(context).applicationFeaturesDao()

    /**
     * One ErrorMessageMapper is shared, built from the application context and DateUtil;
     * DataManager receives it as its first constructor argument.
     */
    @Provides
    @Singleton
    fun provideExceptionHandler(context: Context, dateUtil: DateUtil): ErrorMessageMapper{
        return ErrorMessageMapper(
            context,
            dateUtil
        )
    }

    /**
     * Wires the issue download pipeline: the downloader, parser, file cache, login manager and
     * progress registry are injected here, and the loader also gets WorkManager and a DataManager
     * instance of its own.
     */
    @Provides
    @Singleton
    fun provideIssueDownloadController(
        context: Context,
        dataManager: DataManager,
        preferencesHelper : AppPreferences,
        okHttpIssueDownloader: OkHttpDownloader,
        loginHelper: LoginManager,
        fileUtil: FileCacheManager,
        issueParser: IssueParser,
        statsManager: StatsManager,
        mainProgressManager: ItemGroupRegistry,
        workManager: WorkManager
    ): IssueDownloadLoader{
        // Positional arguments: fileUtil and issueParser come before loginHelper, unlike the
        // parameter list, to match the IssueDownloadLoader constructor.
        return IssueDownloadLoader(
            context,
            dataManager,
            preferencesHelper,
            okHttpIssueDownloader,
            fileUtil,
            issueParser,
            loginHelper,
            statsManager,
            mainProgressManager,
            workManager
        )
    }
}
