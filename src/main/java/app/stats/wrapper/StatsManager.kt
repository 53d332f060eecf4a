/*
 * StatsManager sends statistics events to a map of StatsWorker instances, keyed by framework name,
 * and checks each framework's consent settings on every send. initFrameworks fills that map with
 * the factory's workers plus three fixed workers, and must run first, because every other method
 * does nothing while the map is null. logEvent and logStatsWrapper build a StatsEventData on an IO
 * coroutine, enriching wrappers with issue, page, article and sub-issue records from the database
 * helper, then pass it to each worker that is consented or consent-free. handleTimedEvent keeps
 * one open timed event per event name and closes it on the next call with that name, measuring,
 * clamping and possibly splitting the time before sending. The class also forwards lifecycle
 * changes, user properties and stored analytics params to the workers, and queues permission
 * updates through WorkManager.
 */
package app.stats.wrapper

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.data.DataManager
import app.prefs.AppPreferences
import app.prefs.LoginManager
import app.stats.MpsStatsWorker
import app.stats.factory.StatsWorkerFactory
import app.stats.remotelog.RemoteLogStatsWorker
import app.stats2.MpsServerStatsWorker
import app.support.DateUtil
import app.support.logAssert
import app.support.logDebug
import app.support.toPrimitiveMap
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.jsoup.internal.Normalizer
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt

/**
 * Construct new instance of [StatsManager] with dependencies.
 *
 * @param context - Context
 * @param statsWorkerMpsAnalytics - A [MpsStatsWorker] instance.
 * @param statsWorkerMpsServer - A [MpsServerStatsWorker] instance.
 * @param statsWorkerRemoteLog - A [RemoteLogStatsWorker] instance.
 */
class StatsManager(
        private val context: Context,
        private val dataManager: DataManager,
        private val dateUtil: DateUtil,
        private val workManager: WorkManager,
        private val preferencesHelper: AppPreferences,
        private val statsWorkerRemoteLog: RemoteLogStatsWorker,
        private val statsWorkerMpsServer: MpsServerStatsWorker,
        private val statsWorkerMpsAnalytics: MpsStatsWorker
) {

    /**
     * Stays null until initFrameworks runs, and every use goes through ?., so earlier calls are
     * silently skipped. Keys are statsFramework.name, so each framework name holds at most one
     * worker, and a later put replaces the earlier one.
     */
    private var workers: ConcurrentHashMap<String, StatsWorker>? = null
    /**
     * Keyed by the StatsEvent name, so only one timed event of each type can be open at a time;
     * handleTimedEvent closes the open one before storing a new one.
     */
    private val timedEvents: ConcurrentHashMap<String, TimedStatsWrapper> = ConcurrentHashMap()
    /**
     * Cap in seconds (20 minutes); PDF-page time is capped at half of it, 600 seconds.
     */
    private val maxTimedSeconds = 1200.0
    /**
     * This is a dispatcher, not a scope. Each launch builds a new CoroutineScope on it, keeps no
     * Job, and so cannot be cancelled from here, and separate launches have no fixed order.
     */
    private val scope = Dispatchers.IO

    /**
     * Returns the live map itself, which is null before initFrameworks.
     */
    val workersMap: ConcurrentHashMap<String, StatsWorker>?
        get() = workers

    /**
     * createdTime must be in epoch milliseconds; e.g. a start 2500 ms ago gives 2.5.
     */
    private fun elapsedSeconds(startTime: Long) = (System.currentTimeMillis() - startTime).toDouble() / 1000

    /**
     * Caps at 1200, or 600 for a PDF page; e.g. 1500 gives 1200 (or 600 as a PDF page), while 300
     * stays 300 either way.
     */
    fun clampTime(time: Double, isPDFPage: Boolean) = minOf(time, if (isPDFPage) maxTimedSeconds / 2 else maxTimedSeconds)

    /**
     * Anything under one second is dropped, e.g. 0.999. logStatsWrapper only launches a coroutine,
     * so this returns before the event reaches the workers.
     */
    private fun sendTimedEvent(wrapper: TimedStatsWrapper) {
        if (wrapper.elapsedTime >= 1.0) {
            Timber.logDebug("Stats -> timedEvent -> send ${wrapper.statsEvent} with time ${wrapper.elapsedTime}")
            logStatsWrapper(wrapper)
        } else {
            Timber.logDebug("Stats -> timedEvent -> not sending ${wrapper.statsEvent} because time is ${wrapper.elapsedTime}")
        }
    }

    /**
     * The three fixed workers come after the factory's, so initFrameworks handles them last; for a
     * shared framework name, their outcome decides the map entry.
     */
    private fun mergeWithDefaults(list: List<StatsWorker>): List<StatsWorker> {
        return list + listOf(
                statsWorkerMpsServer,
                statsWorkerMpsAnalytics,
                statsWorkerRemoteLog
        )
    }

    /**
     * Safe to call again after a consent change: the map is kept, and each listed worker is
     * checked against the current settings. Entries for frameworks not in the new list stay as
     * they are.
     */
    fun initFrameworks() {
        Timber.logDebug("Stats -> initStatisticFrameworks")

        if (workers == null) {
            workers = ConcurrentHashMap()
        }

        // The factory receives the developer-mode flag from preferences, so the set of optional
        // workers can differ between developer and normal builds.
        mergeWithDefaults(StatsWorkerFactory.create(context, preferencesHelper.developerMode)).forEach { worker: StatsWorker ->

            val enabled = isEnabled(worker.statsFramework)

            // Consent-free frameworks go on to initFramework even when disabled, with enabled =
            // false; the others are dropped here.
            if (!enabled && !worker.statsFramework.isConsentFree) {
                Timber.logDebug("Stats -> ${worker.statsFramework.name} will not be created, user is opted out")
                // cleanup() runs on the instance that was stored before, not on the new factory
                // worker; if nothing was stored, nothing is cleaned.
                workers?.remove(worker.statsFramework.name)?.apply {
                    cleanup()
                }
                return@forEach
            }
            Timber.logDebug("Stats -> ${worker.statsFramework.name} created")

            // The instance that initFramework returns is stored, which need not be the factory
            // worker itself; a null result leaves any earlier entry in place.
            worker.initFramework(enabled)?.let {
                workers?.put(worker.statsFramework.name, it)
            }

        }
    }

    /**
     * Re-initialises existing workers with the current consent. No worker is created for a
     * framework missing from the map, and the entry is removed first, so a null from initFramework
     * leaves the framework with no worker.
     */
    fun updateFrameworks(vararg frameworks: StatsFramework) {
        frameworks.forEach { framework ->
            val worker = workers?.remove(framework.name)
            Timber.logDebug("Stats -> updating ${worker?.statsFramework?.name} worker instance")
            val updatedWorker = worker?.initFramework(isEnabled(framework))
            if (updatedWorker == null || workers?.put(framework.name, updatedWorker) == null) {
                Timber.logDebug("Stats -> cannot update ${framework.name} worker is null")
            }
        }
    }

    /**
     * Builds the data straight from the IssueResponse with no database lookup, then dispatches on
     * IO. Consent is checked again per worker at send time, so a worker left in the map after an
     * opt-out is skipped unless it is consent-free.
     */
    fun logEvent(statsEvent: StatsEvent, issueResponse: IssueResponse) {
        CoroutineScope(scope).launch {
            val data = buildEvent(statsEvent, issueResponse)
            workers?.values?.forEach { statsWorker ->
                val enabled = isEnabled(statsWorker.statsFramework)
                if (enabled || statsWorker.statsFramework.isConsentFree) {
                    statsWorker.logEvent(data)
                }
            }
        }
    }

    /**
     * Declared infix, so it can be written as manager logStatsWrapper wrapper. Database enrichment
     * happens inside the coroutine, so it never blocks the caller; the consent filter matches
     * logEvent.
     */
    infix fun logStatsWrapper(statsWrapper: StatsWrapper) {
        CoroutineScope(scope).launch {
            val data = resolveStatsWrapper(statsWrapper)
            workers?.values?.forEach { statsWorker ->
                val enabled = isEnabled(statsWorker.statsFramework)
                if (enabled || statsWorker.statsFramework.isConsentFree) {
                    statsWorker.logEvent(data)
                }
            }
        }
    }

    /**
     * Every consent-based framework needs both its own setting and the privacy-dialog flag, so all
     * of them stay off until the dialog has been shown. Because the when is returned as a value,
     * it must cover every StatsFramework value, and a new one will not compile until it is added
     * here.
     */
    private fun isEnabled(framework: StatsFramework): Boolean {
        return when (framework) {
            StatsFramework.PianoAnalytics -> preferencesHelper.getSettingsPianoAnalyticsLoggingEnabled().let {
                it && preferencesHelper.getIsPrivacyDialogAlreadyShown()
            }
            StatsFramework.Econda -> preferencesHelper.getSettingsEcondaLoggingEnabled().let {
                it && preferencesHelper.getIsPrivacyDialogAlreadyShown()
            }
            StatsFramework.Cxense -> preferencesHelper.getSettingsCxenseLoggingEnabled().let {
                it && preferencesHelper.getIsPrivacyDialogAlreadyShown()
            }
            StatsFramework.Mapp -> preferencesHelper.getSettingsMappLoggingEnabled().let {
                it && preferencesHelper.getIsPrivacyDialogAlreadyShown()
            }
            StatsFramework.Oewa -> preferencesHelper.getSettingsOewaLoggingEnabled().let {
                it && preferencesHelper.getIsPrivacyDialogAlreadyShown()
            }
            StatsFramework.Ivw -> preferencesHelper.getSettingsIvwLoggingEnabled().let {
                it && preferencesHelper.getIsPrivacyDialogAlreadyShown()
            }
            // These two are on whatever the settings say; MpsServer is one of the fixed workers
            // that initFrameworks always adds.
            StatsFramework.RemoteLog -> true
            StatsFramework.MpsServer -> true
            StatsFramework.MpsAnalytics -> preferencesHelper.settingsMpsAnalyticsLoggingEnabled.let {
                it && preferencesHelper.getIsPrivacyDialogAlreadyShown()
            }
            StatsFramework.Firebase -> preferencesHelper.getSettingsFirebaseLoggingEnabled().let {
                it && preferencesHelper.getIsPrivacyDialogAlreadyShown()
            }
        }
    }

    /**
     * Lifecycle calls go to every worker in the map, with no consent check.
     */
    fun onAppBackground() {
        workers?.values?.forEach { statsWorker ->
            statsWorker.onAppBackground()
        }
    }

    /**
     * Same as onAppBackground: no consent check, and nothing happens before initFrameworks.
     */
    fun onAppForeground() {
        workers?.values?.forEach { statsWorker ->
            statsWorker.onAppForeground()
        }
    }

    /**
     * Starts from a StatsEventData holding only the event. Each branch fills just the fields for
     * its wrapper type and returns, and the other fields keep their defaults. Branches that call
     * applyIssue, applyPageStats or applyArticle suspend on database lookups.
     */
    suspend fun resolveStatsWrapper(statsWrapper: StatsWrapper): StatsEventData {
        val data = StatsEventData(statsWrapper.statsEvent)
        Timber.logDebug("Stats -> resolveStatsWrapper for ${data.statsEvent}")
        // In the issue-based branches, the wrapper's doublePage is written first. applyPageStats
        // then overwrites it whenever it finds a page record: the record's flag or false for one
        // page, and true for two.
        when (statsWrapper) {
            is TimedStatsWrapperIssue -> {
                // issue
                applyIssue(data, statsWrapper.issueId)

                // double page flag
                data.doublePage = statsWrapper.doublePage

                // page
                statsWrapper.leftPageId?.let { applyPageStats(data, statsWrapper.issueId, it, statsWrapper.rightPageId) }

                // article
                statsWrapper.articleId?.let { applyArticle(data, statsWrapper.issueId, it) }

                // The count comes from the wrapper and is not read from data, even though
                // applyArticle just set data.articleCharacterCount from the database.
                statsWrapper.articleCharacterCount?.apply {
                    // calc readingRate
                    val charCount = this

                    // avoid division by 0
                    if (charCount == 0) {
                        // A zero count gives a rate of 0.0 instead of dividing by zero.
                        data.articleReadingRate = 0.0
                    } else {
                        // Seconds per 100 characters, floored to three decimals; e.g. 10 s over
                        // 3000 chars gives 0.3333, which becomes 333.333, is floored to 333, and
                        // ends as 0.333.
                        val readingRate = Math.floor((statsWrapper.elapsedTime / charCount * 100) * 1000.0) / 1000.0
                        data.articleReadingRate = readingRate
                    }
                }

                // calc positionOfArticle
                statsWrapper.subIssuePagePositionLeft?.let {
                    // Only written when present, so a value set earlier by applyPageStats survives
                    // a null.
                    data.subIssuePagePosition = it
                }

                // duration
                data.duration = statsWrapper.elapsedTime

                // callingSource
                data.callingSource = statsWrapper.callingSource
                // elapsedTime is the value handleTimedEvent prepared: clamped, halved per page, or
                // shared out per article.
                return data
            }
            is ArticleStatsEvent -> {
                // mutation
                data.mutation = statsWrapper.mutation

                // issue
                applyIssue(data, statsWrapper.issueId)

                // double page flag
                data.doublePage = statsWrapper.doublePage

                // page
                statsWrapper.leftPageId?.let { applyPageStats(data, statsWrapper.issueId, it, statsWrapper.rightPageId) }

                // article
                statsWrapper.articleId?.let { applyArticle(data, statsWrapper.issueId, it) }

                // addon id
                statsWrapper.addonId?.let { data.addonId = it }

                // url
                statsWrapper.url?.let { data.url = it }
                // mutation is written before applyIssue, so the issue record's issueOrMutationName
                // replaces it when present. addonId and url are written only when non-null.
                return data
            }
            is StatsWrapperOpenArticle -> {
                // issue
                applyIssue(data, statsWrapper.issueId)

                // article
                applyArticle(data, statsWrapper.issueId, statsWrapper.articleId)

                // callingSource
                data.callingSource = statsWrapper.callingSource
                // No page id is passed, but applyArticle still fills the page fields through the
                // article's own pageId.
                return data
            }
            is StatsWrapperPage -> {
                // issue
                applyIssue(data, statsWrapper.issueId)
                // url
                data.url = statsWrapper.url
                // pageId
                data.pageId = statsWrapper.pageId

                // pageId is copied without applyPageStats, so page number, custom key and ressort
                // stay unset for this wrapper.
                return data
            }
            is StatsWrapperUrl -> {
                // URL, product, voucher and shelf wrappers are copied as they are, with no
                // database lookup.
                data.url = statsWrapper.url
                data.urlTitle = statsWrapper.urlTitle
                return data
            }
            is StatsWrapperProduct -> {
                // product
                data.productType = statsWrapper.productType
                data.productId = statsWrapper.productId
                return data
            }
            is StatsWrapperVoucherCode -> {
                data.voucherCode = statsWrapper.voucherCode
                return data
            }
            is StatsWrapperShelfKey -> {
                data.shelfKey = statsWrapper.shelfKey
                return data
            }
            is StatsWrapperSearch -> {
                // searchTerm
                data.searchTerm = statsWrapper.searchTerm
                // issue
                statsWrapper.issueId?.let {
                    // Unlike the other issue branches, applyIssue runs only when an issue id is
                    // present, so a search with no issue sets no issue fields.
                    applyIssue(data, statsWrapper.issueId)
                }
                return data
            }
            is StatsWrapperPodcastWidget -> {
                // Widget names are lowercased and trimmed, so " Podcast " is sent as "podcast".
                data.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim()
                // podcastFeedTitle
                data.podcastFeedTitle = statsWrapper.podcastFeedTitle
                // podcastFeedURL
                data.podcastFeedUrl = statsWrapper.podcastFeedUrl
                return data
            }
            is StatsWrapperVideocastWidget -> {
                data.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim()
                // videocastFeedTitle
                data.videocastFeedTitle = statsWrapper.videoFeedTitle
                // videocastFeedURL
                data.videocastFeedUrl = statsWrapper.videoFeedUrl
                return data
            }
            is StatsWrapperIssue -> {
                data.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim()
                // issue
                data.issueId = statsWrapper.issueId?.let { it }
                data.issueDate = statsWrapper.issueDate?.let { it }
                // mutation
                data.mutation = statsWrapper.mutation
                data.mutationShortcut = statsWrapper.mutationShortcut
                // contentType
                data.contentType = statsWrapper.contentType
                // stats id
                data.statsId = statsWrapper.statsId
                // This branch copies the issue fields from the wrapper and does no database
                // lookup.
                return data
            }
            is StatsWrapperWidget -> {
                data.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim()
                // url
                data.url = statsWrapper.url
                return data
            }
            is StatsWrapperTopArticleWidget -> {
                data.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim()
                // issue
                data.issueId = statsWrapper.issueId
                // issuedate
                data.issueDate = statsWrapper.issueDate
                // mutation
                data.mutationShortcut = statsWrapper.mutationShortcut
                // article
                data.articleId = statsWrapper.articleId
                data.articleCID = statsWrapper.articleCID
                data.articleTitle = statsWrapper.articleTitle
                return data
            }
            is AnalyticsEvent -> {
                // does not need to be handled
                return data
            }
            is StatsWrapperRegionChange -> {
                data.regionShortCut = statsWrapper.regionShortCut
                return data
            }
            is StatsWrapperSettingsPreferredReader -> {
                // Read from preferences when the event is resolved on the coroutine, so it
                // reflects the setting at that moment, not at the time of the call.
                data.preferredReader = preferencesHelper.getPreferredReaderType().name
                return data
            }
            is StatsWrapperRssWidget -> {
                data.widgetName = Normalizer.lowerCase(statsWrapper.rssWidgetName).trim()
                // rssFeedTitle
                data.rssFeedTitle = statsWrapper.rssFeedTitle
                // rssFeedURL
                data.rssFeedUrl = statsWrapper.rssFeedUrl
                // rssFeedItemTitle
                data.rssFeedItemTitle = statsWrapper.rssFeedItemTitle
                // rssFeedItemUrl
                data.rssFeedItemUrl = statsWrapper.rssFeedItemUrl
                // id
                data.rssFeedItemId = statsWrapper.rssFeedItemId
                return data
            }
            is StatsWrapperPodcast -> {
                // duration
                data.duration = statsWrapper.duration
                // podcastFeedTitle
                data.podcastFeedTitle = statsWrapper.podcastFeedTitle
                // podcastFeedURL
                data.podcastFeedUrl = statsWrapper.podcastFeedUrl
                // podcastFeedITEMtitle
                data.podcastFeedItemTitle = statsWrapper.podcastFeedItemTitle
                // podcastFeedItemURL
                data.podcastFeedItemUrl = statsWrapper.podcastFeedItemUrl
                // id
                data.podcastFeedItemId = statsWrapper.podcastFeedItemId
                // Both the listening duration and the item's length in seconds are sent, from
                // separate wrapper fields.
                data.podcastFeedItemDurationInSec = statsWrapper.durationInSec
                return data
            }
            is StatsWrapperNewsTicker -> {
                // newsTickerFeedTitle
                data.newsTickerFeedTitle = statsWrapper.newsTickerFeedTitle
                // newsTickerFeedURL
                data.newsTickerFeedUrl = statsWrapper.newsTickerFeedUrl
                // newsTickerFeedItemTitle
                data.newsTickerFeedItemTitle = statsWrapper.newsTickerFeedItemTitle
                // newsTickerFeedItemURL
                data.newsTickerFeedItemUrl = statsWrapper.newsTickerFeedItemUrl
                // id
                data.newsTickerFeedItemId = statsWrapper.newsTickerFeedItemId
                return data
            }
            is StatsWrapperPush -> {
                data.pushMessage = statsWrapper.pushMessage
                // Sent as the text "true" or "false".
                data.pushIsImagePush = statsWrapper.imagePush.toString()
                data.url = statsWrapper.url
                data.pushPayload = statsWrapper.payload
                // Issue enrichment runs only for pushes that carry an issue id.
                statsWrapper.issueId?.let {
                    applyIssue(data, it)
                }
                return data
            }
        }
    }

    /**
     * Two paths: with no right page, one record fills the page fields; with both pages, the two
     * records are joined into comma-separated values. A null issueId becomes an empty string in
     * the lookup.
     */
    private suspend fun applyPageStats(data: StatsEventData, issueId: String?, leftPageId: String, rightPageId: String?) {
        val database = dataManager.databaseHelper

        // single page
        if (rightPageId == null) {
            // pageId
            data.pageId = leftPageId
            // others
            val page = database.getSectionsByIssueId(leftPageId, issueId.orEmpty())
            // If no record is found, only pageId is set.
            page?.apply {
                data.pageNr = number
                data.pageNrShort = number
                data.pageCID = customKey
                // Null flags from the record become false.
                data.adPage = isAdPage ?: false
                data.doublePage = isDoublePage ?: false
                data.pageRessortTitle = chapter
                // sub issue
                applySubIssue(data, issueId, subIssueId)
            }
            // Returning here keeps the single-page case out of the double-page joins below.
            return
        }

        // double page
        val leftPage = database.getSectionsByIssueId(leftPageId, issueId.orEmpty())
        // The two lookups are independent, and either may be missing.
        val rightPage = database.getSectionsByIssueId(rightPageId, issueId.orEmpty())

        // ressort
        if (leftPage?.chapter != null && rightPage?.chapter != null) {
            // Different chapters are joined, e.g. "Sport,Kultur"; the same chapter is written
            // once. If either chapter is missing, the title is not touched.
            if (leftPage.chapter != rightPage.chapter) {
                data.pageRessortTitle = leftPage.chapter + "," + rightPage.chapter
            } else {
                data.pageRessortTitle = rightPage.chapter
            }
        }

        // is ad page (true if either page has advertisement content)
        if (leftPage?.isAdPage == true || rightPage?.isAdPage == true) {
            // Only ever set to true here, so a value already in data is kept when neither page is
            // an ad.
            data.adPage = true
        }

        // page id string
        data.pageId = "$leftPageId,$rightPageId"
        // is double page
        data.doublePage = true
        // page nr
        data.pageNr = "${leftPage?.number},${rightPage?.number}"
        // For two pages the short number is the same joined text, e.g. "4,5".
        data.pageNrShort = data.pageNr
        // custom key
        data.pageCID = "${leftPage?.customKey},${rightPage?.customKey}"
        // sub issue
        leftPage?.subIssueId?.let {
            // Only the left page's sub-issue is applied.
            applySubIssue(data, issueId, it)
        }
    }

    /**
     * articleId is set even when no record is found, and the method then returns early. When the
     * article has a pageId, applyPageStats runs in single-page mode and overwrites any double-page
     * fields written earlier for the same event.
     */
    private suspend fun applyArticle(data: StatsEventData, issueId: String?, articleId: String) {
        data.articleId = articleId
        val newsItem = dataManager.databaseHelper.getBlocksByPage(articleId, issueId.orEmpty()) ?: return
        data.articleTitle = newsItem.title
        data.articleTitleOnly = newsItem.title
        data.articleCID = newsItem.customKey
        // A null character count becomes 0, which resolveStatsWrapper's zero guard handles.
        data.articleCharacterCount = newsItem.textChars ?: 0
        newsItem.pageId?.let {
            applyPageStats(data, issueId, it, null)
        }

        // subissue / ressort
        val section = dataManager.databaseHelper.getSubIssuesByIssue(newsItem.sectionId, issueId.orEmpty())
        // A non-empty section title always becomes the article ressort, and becomes the page
        // ressort only when the page lookups left it empty.
        if (section?.title.isNullOrEmpty().not()) {
            data.articleRessortTitle = section?.title

            if (data.pageRessortTitle.isNullOrEmpty()) {
                data.pageRessortTitle = section?.title
            }
        }
        // applySubIssue may already have run through applyPageStats; this later call wins for
        // every field it sets.
        section?.subIssueId?.let {
            applySubIssue(data, issueId, it)
        }
    }

    /**
     * Fills the sub-issue fields from the record found for the sub-issue and issue ids; a missing
     * record leaves them unchanged, and only a present issueDate is formatted as ISO.
     */
    private suspend fun applySubIssue(data: StatsEventData, issueId: String?, subIssueId: String?) {
        val subIssue = dataManager.databaseHelper.getNewsItemsBySection(subIssueId, issueId)
        subIssue?.apply {
            // issue
            data.subIssueId = id
            data.subIssueMutation = issueOrMutationName
            data.subIssueMutationShortcut = mutationShortcut
            issueDate?.let {
                data.subIssueDate = dataManager.dateUtil.formatIsoDate(it)
            }
        }
    }

    /**
     * issueId is written first and replaced by the record's id when a record is found. bezugsArt
     * and statsId are read from separate helper lookups. mutationShortcut, mutation and issueDate
     * are overwritten only with non-null record values.
     */
    private suspend fun applyIssue(data: StatsEventData, issueId: String?) {
        data.issueId = issueId
        val dbHelper = dataManager.databaseHelper
        data.bezugsArt = dbHelper.getBlocksByIssue(issueId)
        data.statsId = dbHelper.getBlockAddOnsByIssue(issueId)
        // The issue id is passed as both arguments of this lookup.
        val subIssue = dbHelper.getNewsItemsBySection(issueId, issueId)
        if (subIssue != null) {
            data.issueId = subIssue.id
            data.contentType = subIssue.contentType
            subIssue.mutationShortcut?.let {
                data.mutationShortcut = it
            }
            subIssue.issueOrMutationName?.let {
                data.mutation = it
            }
            subIssue.issueDate?.let {
                data.issueDate = dataManager.dateUtil.formatIsoDate(it)
            }
        }
    }

    /**
     * One page: the time is capped at 1200. Two pages: the time is halved, each half capped at
     * 600, and one event is sent per page. E.g. 90 s gives 45 s each, and 1500 s gives 750, capped
     * to 600 each.
     */
    private fun handleTimedPdfPageLogging(
            event: TimedStatsWrapperIssue,
            time: Double
    ) {
        if (event.rightPageId == null) {
            // single page
            event.elapsedTime = clampTime(time, false)
            sendTimedEvent(event)
        } else {
            // double page - show time is halved and an event is sent for each page

            event.elapsedTime = clampTime(time / 2, isPDFPage = true)

            // left page
            val event1 = event.copy(
                    rightPageId = null,
                    subIssuePagePositionRight = null,
                    doublePage = true
            )
            // Set explicitly, so each copy carries the halved time.
            event1.elapsedTime = event.elapsedTime
            sendTimedEvent(wrapper = event1)

            // right page
            val event2 = event.copy(
                    leftPageId = event.rightPageId,
                    subIssuePagePositionLeft = event.subIssuePagePositionRight,
                    rightPageId = null,
                    subIssuePagePositionRight = null,
                    doublePage = true
            )
            event2.elapsedTime = event.elapsedTime
            // The right page is sent as a single left page, with its position moved into the left
            // slot.
            sendTimedEvent(wrapper = event2)

        }
    }

    /**
     * Shares the page time among its articles in proportion to their character counts. If the
     * total is zero, nothing is sent, and each share under one second is later dropped by
     * sendTimedEvent.
     */
    private fun handleTimedArticleInPdfLogging(
            event: TimedStatsWrapperIssue,
            time: Double
    ) {
        var totalPageCharacterCount = 0

        event.articleList.forEach { article ->
            totalPageCharacterCount += article.articleCharacterCount
        }

        if (totalPageCharacterCount == 0) {
            Timber.logAssert("Stats -> TimedPresentArticleInPDF - totalPageCharacterCount = 0. Not tracking TimedPresentArticleInPDF")
            return
        }

        // Article-in-PDF time uses the 1200-second cap, not the halved PDF-page cap.
        event.elapsedTime = clampTime(time, false)

        event.articleList.forEach { article ->

            val leftPageId = article.newsItem.pageId
            val articleId = article.newsItem.id
            val articleCharacterCount = article.articleCharacterCount

            // rightPageId is not reset, so it carries over from the page event into each article
            // event.
            val event1 = event.copy(
                    leftPageId = leftPageId,
                    subIssuePagePositionLeft = article.subIssuePagePositionForArticle,
                    doublePage = event.doublePage,
                    articleId = articleId,
                    articleCharacterCount = articleCharacterCount
            ).apply {

                // share of the page time by character count, rounded to milliseconds
                val articleElapsedTime = (
                        event.elapsedTime *
                                (article.articleCharacterCount.toFloat() / totalPageCharacterCount)
                                * 1000
                ).roundToInt() / 1000.0

                // E.g. 60 s with articles of 300 and 900 chars out of 1200: 60 × 0.25 × 1000 gives
                // 15000, then 15.0 s, and the other article gets 45.0 s.
                this.elapsedTime = articleElapsedTime
            }

            sendTimedEvent(wrapper = event1)
        }
    }

    /**
     * Handler for timed events.
     * Function clamps timed event time to a certain max value.
     * Events cache can hold multiple timedEvents of type TimedStatsWrapper.
     *
     * @param timedStatsWrapper - input [StatsWrapper] to the timedEvent
     * @param start - Boolean to control if timedEvent should start or finish
     */
    fun handleTimedEvent(timedStatsWrapper: TimedStatsWrapper, start: Boolean) {

        // handle logTimedEvent finish
        if (timedEvents[timedStatsWrapper.statsEvent.name] != null) {
            // event is currently being logged
            // set status to finished and enter log action with time duration set
            timedEvents[timedStatsWrapper.statsEvent.name]?.apply {
                //calc elapsed time
                val time = elapsedSeconds(createdTime)

                // only send timed events if time is at least 1 second
                when (statsEvent) {

                    // articles
                    StatsEvent.TimedPresentArticle -> {
                        // Article time is capped at 1200 s; e.g. 1300 s is sent as 1200.
                        elapsedTime = clampTime(time, false)
                        // The measured and sent wrapper is the one stored at start; the argument
                        // only supplies the event name.
                        sendTimedEvent(this)
                    }

                    // pdf pages
                    StatsEvent.TimedPresentPDFPage -> {
                        // The cast expects PDF-page events to be started with a
                        // TimedStatsWrapperIssue; any other subtype throws ClassCastException
                        // here.
                        handleTimedPdfPageLogging(this as TimedStatsWrapperIssue, time)
                    }

                    // articles in pdf pages with count time per article
                    StatsEvent.TimedPresentArticleInPDF -> {
                        // Same cast requirement as for PDF pages; the wrapper's articleList drives
                        // how the time is split.
                        handleTimedArticleInPdfLogging(this as TimedStatsWrapperIssue, time)
                    }

                    // text-to-speech articles, time is not clamped
                    StatsEvent.TimedAudioPlayerTTSArticle -> {
                        // Text-to-speech time is not capped, so 3000 s is sent as 3000.
                        elapsedTime = time
                        sendTimedEvent(this)
                    }

                    // podcasts, time is not clamped
                    StatsEvent.TimedAudioPlayerPodcast -> {
                        // Podcast time is not capped either.
                        elapsedTime = time
                        sendTimedEvent(this)
                    }
                    else -> {
                        // An unsupported event type is only reported and not sent, but is still
                        // removed below.
                        Timber.logAssert("Stats -> timedEvent -> not a valid timedEvent: $statsEvent")
                    }
                }
            }

            // remove mapEntry
            timedEvents.remove(timedStatsWrapper.statsEvent.name)
            // The entry is removed whichever branch ran, so a finish call with start = false
            // leaves no open event of this type.
            Timber.logDebug("Stats -> timedEvent -> removed ${timedStatsWrapper.statsEvent}")
        }

        // handle logTimedEvent start
        if (start) {
            // event is not currently being logged
            // enter log action with defined timestamp and event status
            timedEvents[timedStatsWrapper.statsEvent.name] = timedStatsWrapper
            // This runs after the close step, so start = true with the same type already open
            // sends the old event and opens the new one. The new wrapper's createdTime becomes the
            // start point. The log line is cut to 400 characters.
            Timber.logDebug("Stats -> timedEvent -> added ${timedStatsWrapper.toString().take(400)} [... log cut at char 400!]")
        }
    }

    /**
     * Every worker in the map gets the property, whatever its consent state.
     */
    fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
        workers?.values?.forEach { statsWorker ->
            statsWorker.setUserProperty(userPropertyKey, userPropertyValue)
        }
    }

    /**
     * Runs on Dispatchers.Default. The free-days and region properties are set only when their
     * records exist, while the login and push-permission properties are always set. Analytics
     * params are applied last.
     */
    fun updateUserProperties(context: Context, loginHelper: LoginManager) {
        CoroutineScope(Dispatchers.Default).launch {
            dataManager.databaseHelper.getDevice()?.let { device ->
                setUserProperty(
                        userPropertyKey = "freedaysActive",
                        userPropertyValue = dateUtil.isInFuture(device.freedaysExpiredTime).toString())
            }
            dataManager.databaseHelper.getSelectedRegion()?.let { region ->
                setUserProperty(
                        userPropertyKey = "region",
                        userPropertyValue = region.shortCut)
            }
            setUserProperty("userLoggedIn", loginHelper.isLoggedIn.toString())
            // Checks whether notifications are enabled for the app as a whole; the result is sent
            // as "allowed" or "denied".
            val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
            val status = if (notificationsEnabled) "allowed" else "denied"
            setUserProperty(
                    userPropertyKey = "pushPermission",
                    userPropertyValue = status)

            applyAnalyticsParams()
        }
    }

    /**
     * The stored JSON string is decoded again for each worker. Nothing happens when no string is
     * stored, and malformed JSON makes decodeFromString throw.
     */
    fun applyAnalyticsParams() {
        workers?.values?.forEach { statsWorker ->
            preferencesHelper.aboUserAnalyticsParams?.let {

                val jsonObj: JsonObject = Json.decodeFromString(it)
                statsWorker.setAnalyticsParams(jsonObj.toPrimitiveMap())
            }
        }
    }

    /**
     * Workers clear the keys from the stored JSON before the preference is set to null; clearing
     * needs that string, and later applyAnalyticsParams calls do nothing until a new one is
     * stored.
     */
    fun resetAnalyticsParams() {
        workers?.values?.forEach { statsWorker ->
            preferencesHelper.aboUserAnalyticsParams?.let {

                val jsonObj: JsonObject = Json.decodeFromString(it)
                statsWorker.clearAnalyticsParams(jsonObj.toPrimitiveMap())
            }
        }
        preferencesHelper.aboUserAnalyticsParams = null
    }

    fun grantOrRevokePermission(permission: String, isGranted: Boolean) {
        Timber.logDebug("Stats -> grantOrRevokePermission permission: $permission, isGranted: $isGranted")
        // The unique work name comes from the permission, so each permission has its own queue
        // slot.
        val workTag = PostDsgvoPermissionWorker.getWorkTag(permission)
        val workRequest = PostDsgvoPermissionWorker.buildRequest(permission, isGranted)
        // REPLACE means a newer grant or revoke for the same permission replaces one still
        // pending.
        workManager.enqueueUniqueWork(workTag, ExistingWorkPolicy.REPLACE, workRequest as OneTimeWorkRequest)
    }

    /**
     * Builds the data only from the response, with no database lookup. contentTypes are joined
     * with the default ", " separator, e.g. ["pdf","html"] gives "pdf, html", and a null list
     * gives null.
     */
    fun buildEvent(statsEvent: StatsEvent, issueResponse: IssueResponse): StatsEventData {
        return StatsEventData(statsEvent).apply {
            // issue
            issueId = issueResponse.issueId
            issueDate = dataManager.dateUtil.formatIsoDate(issueResponse.issueDate)
            mutationShortcut = issueResponse.mutation.shortcut
            mutation = issueResponse.mutation.name
            contentType = issueResponse.contentTypes?.joinToString { it }
        }
    }

    companion object {
        /** At most one worker per statistics framework (StatsFramework). */
        const val MAX_WORKERS = 10
    }
}
