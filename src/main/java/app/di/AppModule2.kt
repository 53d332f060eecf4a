/*
 * Builds the app's helpers, managers and parsers, with one factory method per type that takes its
 * dependencies as parameters and returns a new instance, or, in bindDownloadService, the instance
 * it was handed. The class holds no state, so whoever calls it must resolve arguments in
 * dependency order. That order is Context-only objects first, then DateUtil, LorsaNix,
 * LoginManager and UrlHelper, then the objects built on them. Method names do not always match the
 * returned type (provideSyncHelper returns FeedbackMailer), so look objects up by return type.
 * DataManager, StatsManager, AppRepository, PrivacyManager and similar types are never built here
 * and arrive only as parameters.
 */
package app.di

import android.content.Context
import app.analytics.AnalyticsHelper
import app.lorsanix.LorsaNix
import app.lorsanix.DownloadRepository
import app.data.AppRepository
import app.data.DataManager
import app.data.MaintenanceManager
import app.data.NativeAuthViewLauncher
import app.issue.DownloadManager
import app.issue.IssueOpenDownloader
import app.issue.IssueOpenManager
import app.issue.IssueOpener
import app.issue.parser.IssueDownloadLoader
import app.issue.parser.IssueParser
import app.issue.parser.IssueXmlParser
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.privacy.PrivacyManager
import app.push.PushNotifier
import app.stats.wrapper.StatsManager
import app.support.CrashlyticsHelper
import app.support.DateUtil
import app.support.DeviceInfo
import app.support.FeedbackMailer
import app.support.FileCacheManager
import app.support.ImageCacheLoader
import app.support.UrlHelper
import app.support.ViewHelper
import at.apa.pdfwlclient.data.remote.MaintenanceApiService
import billing.BillingManager
import download.OkHttpDownloader
import download.PlainDownloader
import network.NetworkHelper
import premium.PremiumContentChecker
import widget.NewsTickerWidgetUpdater

class AppModule2 {

    fun provideIssueXmlParser(dateUtil: DateUtil): IssueXmlParser {
        return IssueXmlParser(dateUtil)
    }

    fun provideAssetsHelper(context: Context): AppConfig {
        return AppConfig(context)
    }

    /**
     * Returns a NativeAuthViewLauncher that needs UrlHelper, so it sits at the top of the chain
     * Context, AppPreferences, DateUtil, LorsaNix, LoginManager, UrlHelper and can be built only
     * after all of them.
     */
    fun provideDataRepository(clientSettingsHelper: ClientSettingsHelper, urlHelper: UrlHelper, databaseHelper: AppRepository): NativeAuthViewLauncher = NativeAuthViewLauncher(clientSettingsHelper, urlHelper, databaseHelper)

    fun provideContentManager(
        context: Context,
        dataManager: DataManager,
        statsManager: StatsManager,
        clientSettingsHelper: ClientSettingsHelper
    ): BillingManager {
        // BillingManager's ClientSettingsHelper needs only a Context, so this can be built before
        // any of the login-related objects.
        return BillingManager(context, dataManager, statsManager, clientSettingsHelper)
    }

    fun provideLorsaNixHelper(dataManager: DataManager, preferencesHelper: AppPreferences, dateUtil: DateUtil): LorsaNix {
        // LoginManager takes this LorsaNix in turn, so DateUtil has to exist before either of
        // them.
        return LorsaNix(dataManager, preferencesHelper, dateUtil)
    }

    fun provideClientSettingsHelper(context: Context): ClientSettingsHelper {
        return ClientSettingsHelper(context)
    }

    /**
     * DateUtil sits under IssueXmlParser, LorsaNix, LoginManager and UrlHelper, so it must
     * keep depending only on Context, AppPreferences and AppRepository.
     */
    fun provideDateUtil(context: Context, preferencesHelper: AppPreferences, databaseHelper: AppRepository): DateUtil {
        return DateUtil(context, preferencesHelper, databaseHelper)
    }

    fun provideDeviceHelper(context: Context, preferencesHelper: AppPreferences): DeviceInfo {
        return DeviceInfo(context, preferencesHelper)
    }

    fun provideDownloadHelper(fileUtil: FileCacheManager, okHttpSingleDownloader: PlainDownloader): DownloadRepository {
        // Gets the PlainDownloader from provideOkHttpSingleDownloader, not the OkHttpDownloader
        // from provideHttpClient, plus the Context-only FileCacheManager.
        return DownloadRepository(fileUtil, okHttpSingleDownloader)
    }

    fun provideDownloadManager(
        dataManager: DataManager,
        statsManager: StatsManager,
        issueLoader: IssueDownloadLoader,
    ): DownloadManager {
        // Returns the concrete IssueOpenDownloader typed as DownloadManager; provideIssueOpener
        // receives it through that type, and both methods take the same IssueDownloadLoader
        // parameter.
        return IssueOpenDownloader(dataManager, statsManager, issueLoader)
    }

    fun provideSyncHelper(
        dataManager: DataManager,
        dateUtil: DateUtil,
        preferencesHelper: AppPreferences,
        fileUtil: FileCacheManager,
        clientSettingsHelper: ClientSettingsHelper,
        loginHelper: LoginManager,
        statsManager: StatsManager
    ): FeedbackMailer {
        // FeedbackMailer needs both LoginManager and DateUtil, so it can only be built after the
        // LorsaNix and LoginManager step.
        return FeedbackMailer(
            dataManager,
            dateUtil,
            preferencesHelper,
            fileUtil,
            clientSettingsHelper,
            loginHelper,
            statsManager
        )
    }

    fun provideFileUtil(context: Context): FileCacheManager {
        return FileCacheManager(context)
    }

    fun provideLoginHelper(
        context: Context,
        dataManager: DataManager,
        deviceHelper: DeviceInfo,
        preferencesHelper: AppPreferences,
        assetsHelper: AppConfig,
        loginHelper: LoginManager
    ): CrashlyticsHelper {
        // CrashlyticsHelper needs DeviceInfo, which uses only Context and AppPreferences, and
        // LoginManager, which pulls in the whole LorsaNix chain.
        return CrashlyticsHelper(
            context,
            dataManager,
            deviceHelper,
            preferencesHelper,
            assetsHelper,
            loginHelper
        )
    }

    fun provideImageCacheLoader(
        downloadHelper: DownloadRepository,
        dataManager: DataManager,
        dateUtil: DateUtil,
    ): ImageCacheLoader {
        // The constructor takes dateUtil before dataManager, the reverse of this method's
        // parameter order, so keep the mapping straight when editing either side.
        return ImageCacheLoader(downloadHelper, dateUtil, dataManager)
    }

    fun bindDownloadService(impl: IssueOpener): IssueOpenManager {
        // Hands back the same IssueOpener it receives, exposed as IssueOpenManager; both types
        // reach one object only when the caller passes the instance from provideIssueOpener.
        return impl
    }

    fun provideIssueOpener(
        context: Context,
        downloadManager: DownloadManager,
        dataManager: DataManager,
        preferencesHelper: AppPreferences,
        clientSettingsHelper: ClientSettingsHelper,
        fileUtil: FileCacheManager,
        loginHelper: LoginManager,
        lorsaNixHelper: LorsaNix,
        networkHelper: NetworkHelper,
        statsManager: StatsManager,
        notificationUtil: PushNotifier,
        issueLoader: IssueDownloadLoader
    ): IssueOpener {
        // Takes twelve inputs, including DownloadManager, LorsaNix and LoginManager, so it is
        // among the last objects that can be built.
        return IssueOpener(
            context,
            downloadManager,
            dataManager,
            preferencesHelper,
            clientSettingsHelper,
            fileUtil,
            loginHelper,
            lorsaNixHelper,
            networkHelper,
            statsManager,
            notificationUtil,
            issueLoader
        )
    }

    fun provideParser(
        dataManager: DataManager,
        deviceHelper: DeviceInfo,
        issueXmlParser: IssueXmlParser
    ): IssueParser {
        // The IssueXmlParser passed in needs DateUtil, so building an IssueParser also depends on
        // AppPreferences and AppRepository.
        return IssueParser(dataManager, deviceHelper, issueXmlParser)
    }

    /**
     * Depends on LorsaNix, which depends on DateUtil, so neither of those may come to need a
     * LoginManager without forming a cycle.
     */
    fun provideLoginManager(
        context: Context,
        dataManager: DataManager,
        statsManager: StatsManager,
        preferencesHelper: AppPreferences,
        assetsHelper: AppConfig,
        lorsaNixHelper: LorsaNix
    ): LoginManager {
        return LoginManager(
            context,
            dataManager,
            statsManager,
            preferencesHelper,
            assetsHelper,
            lorsaNixHelper
        )
    }

    fun provideMaintenanceRepository(
        preferencesHelper: AppPreferences,
        maintenanceApiService: MaintenanceApiService,
        databaseHelper: AppRepository,
        assetsHelper: AppConfig
    ): MaintenanceManager {
        // None of MaintenanceManager's four inputs needs LoginManager or DateUtil, so it can be
        // built early.
        return MaintenanceManager(
            preferencesHelper,
            maintenanceApiService,
            databaseHelper,
            assetsHelper
        )
    }

    fun provideHttpClient(): OkHttpDownloader {
        // Takes no parameters; each call creates a separate downloader.
        return OkHttpDownloader()
    }

    fun provideOkHttpSingleDownloader(): PlainDownloader {
        return PlainDownloader()
    }

    fun provideAuthManager(
        preferencesHelper: AppPreferences,
        dataManager: DataManager,
        loginHelper: LoginManager
    ): PremiumContentChecker {
        // PremiumContentChecker depends on LoginManager, so it comes after the LorsaNix chain.
        return PremiumContentChecker(preferencesHelper, dataManager, loginHelper)
    }

    fun providePreferencesHelper(context: Context): AppPreferences {
        // Needs only Context and feeds DateUtil, DeviceInfo, LorsaNix and most other objects here,
        // so it must be among the first built.
        return AppPreferences(context)
    }

    fun provideAnalyticsHelper(statsManager: StatsManager): AnalyticsHelper {
        return AnalyticsHelper(statsManager)
    }

    fun provideUrlHelper(
        context: Context,
        dataManager: DataManager,
        preferencesHelper: AppPreferences,
        assetsHelper: AppConfig,
        clientSettingsHelper: ClientSettingsHelper,
        loginHelper: LoginManager,
        statsManager: StatsManager,
        dateUtil: DateUtil,
        privacyManager: PrivacyManager
    ): UrlHelper {
        // UrlHelper needs LoginManager, DateUtil and PrivacyManager, while NativeAuthViewLauncher
        // and NewsTickerWidgetUpdater take UrlHelper, so UrlHelper must not come to need either of
        // them.
        return UrlHelper(
            context,
            dataManager,
            preferencesHelper,
            assetsHelper,
            clientSettingsHelper,
            loginHelper,
            statsManager,
            dateUtil,
            privacyManager
        )
    }

    fun provideConnectivityHelper(context: Context): ViewHelper {
        return ViewHelper(context)
    }

    fun provideViewerHelper(
        context: Context,
        dataManager: DataManager,
        preferencesHelper: AppPreferences,
        clientSettingsHelper: ClientSettingsHelper,
        dateUtil: DateUtil,
        urlHelper: UrlHelper
    ): NewsTickerWidgetUpdater {
        // Takes UrlHelper, so this widget updater is built only after the full login and URL
        // chain.
        return NewsTickerWidgetUpdater(
            context,
            dataManager,
            preferencesHelper,
            clientSettingsHelper,
            dateUtil,
            urlHelper
        )
    }

}
