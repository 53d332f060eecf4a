/*
 * Sends reading statistics for articles and PDF pages to a StatsTracker. initFramework must run
 * first: it builds the tracker when the privacy flag and both tracker settings are present, and it
 * makes sure a statistics UUID exists. Each timed method creates a base event keyed by that UUID,
 * fills field groups from StatsEventData through the apply extensions, and passes the event to the
 * tracker. With no tracker, the tracking, foreground, background and user-property calls do
 * nothing. cleanup removes the UUID, so no events can be built until initFramework runs again.
 */
package app.stats

import android.content.Context
import androidx.work.WorkManager
import logging.Logger
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.statistics.SqlDriverProvider
import app.support.ContextHelper
import app.tracker.StatsTracker
import app.tracker.config.DatabaseBuilder
import app.tracker.config.StatsIdentity
import app.tracking.MpsUserProperty
import app.tracking.UserProperty
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import at.apa.quadano.data.model.statisticevent.MpsStatisticEvent

class MpsStatsWorker(
  private val context: Context,
  private val assetsHelper: AppConfig,
  private val preferencesHelper: AppPreferences,
  private val workManager: WorkManager,
) : StatsWorker(), EventFilterAware {
  override val statsFramework = StatsFramework.MpsAnalytics

  /**
   * Replaced by a new tracker on each initFramework call that meets the conditions, and never set
   * back to null in this class.
   */
  private var statsTracker: StatsTracker? = null

  /**
   * Returns "" for null and otherwise the first length characters, e.g. ("abcdef", 3) gives "abc"
   * and ("ab", 3) returns "ab" unchanged.
   */
  fun truncate(text: String?, length: Int): String {
    if (text == null) return ""
    return if (text.length > length) text.substring(0, length) else text
  }

  /**
   * Returns null, after an assert log, when the stored UUID is null or blank, so every caller has
   * to handle a missing event.
   */
  fun createDefaultEvent(eventName: String): MpsStatisticEvent? {
    val apaStatisticsUuid = preferencesHelper.getApaStatisticsUuid()

    if (apaStatisticsUuid.isNullOrBlank()) {
      Logger.logAssert("Stats -> ${statsFramework.name} -> createDefaultStatisticEvent(): mpsAnalyticsId is null or blank: $apaStatisticsUuid")
      return null
    }

    val statisticEvent = MpsStatisticEvent(assetsHelper.clientId, apaStatisticsUuid, eventName)
    statisticEvent.clientVersion = "8.1.7.0"

    return statisticEvent
  }

  override fun cleanup() {
    Logger.logDebug("Stats -> ${statsFramework.name} -> cleanup")
    Logger.log("Stats -> ${statsFramework.name} Removing UUID")
    preferencesHelper.clearApaStatisticsUuid()
  }

  override fun initFramework(forceInit: Boolean): StatsWorker {
    // If the privacy flag is off, or the URL or API key is missing, no tracker is built, but the
    // UUID below is still ensured.
    if (assetsHelper.isPrivacyActiveMpsAnalytics) {
      val apaStatisticsTrackerBaseUrl = preferencesHelper.apaStatisticsTrackerBaseUrl
      val apaStatisticsTrackerApiKey = preferencesHelper.getApaStatisticsTrackerApiKey()

      if (apaStatisticsTrackerBaseUrl != null && apaStatisticsTrackerApiKey != null) {

        val statsIdentity = StatsIdentity(apaStatisticsTrackerBaseUrl, apaStatisticsTrackerApiKey)
        val driver = SqlDriverProvider.createDriver(context)

        val databaseBuilder = DatabaseBuilder.DatabaseBuilderImpl(driver, statsIdentity)
        // These builder settings fix retention at 30 days, 10 events per send, send logging on and
        // at most 100 events a minute.
        databaseBuilder.setDatabaseRetentionDays(30)
        databaseBuilder.setMaxEventsPerSend(10)
        databaseBuilder.setEnableSendLogs(true)
        databaseBuilder.setMaxEventsPerMinute(100)
        val databaseConfig = databaseBuilder.build()

        statsTracker = StatsTracker(databaseConfig)
      }
    }

    val apaStatisticsUuid = preferencesHelper.getApaStatisticsUuid()

    // A new random ID is written only when none is stored, so repeated calls keep the same UUID.
    if (apaStatisticsUuid.isNullOrEmpty()) {
      Logger.log("Stats -> ${statsFramework.name} Creating new UUID")
      preferencesHelper.setApaStatisticsUuid(ContextHelper.randomId())
    }
    return this
  }

  override fun onAppBackground() {
    Logger.logDebug("Stats -> ${statsFramework.name} -> onAppBackground()")
    statsTracker?.onAppBackground()
  }

  override fun onAppForeground() {
    Logger.logDebug("Stats -> ${statsFramework.name} -> onAppForeground()")
    statsTracker?.onAppForeground()
  }

  override fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
    Logger.logDebug("Stats -> ${statsFramework.name} -> setUserProperty: $userPropertyKey: $userPropertyValue")

    // Unknown keys and values that fail to parse give null, which is logged and never reaches the
    // tracker.
    val userProperty = createUserProperty(userPropertyKey, userPropertyValue)

    if (userProperty != null) {
      statsTracker?.setUserProperty(userProperty)
    } else {
      Logger.logDebug("Stats -> ${statsFramework.name} -> creating user property failed")
    }
  }

  /**
   * The shortcut is capped at 32 characters and the name at 100, and null becomes an empty string.
   * A 150-character mutation name keeps its first 100 characters.
   */
  fun MpsStatisticEvent.applyMutationFields(statsEventData: StatsEventData): MpsStatisticEvent {
    issueId = statsEventData.issueId
    issueDate = statsEventData.issueDate
    issueMutation = truncate(statsEventData.mutationShortcut, 32)
    issueName = truncate(statsEventData.mutation, 100)
    return this
  }

  /**
   * Uses the same caps as the mutation fields: 32 for the shortcut and 100 for the name.
   */
  fun MpsStatisticEvent.applySubIssueFields(statsEventData: StatsEventData): MpsStatisticEvent {
    subissueId = statsEventData.subIssueId
    subissueDate = statsEventData.subIssueDate
    subissueMutation = truncate(statsEventData.subIssueMutationShortcut, 32)
    subissueName = truncate(statsEventData.subIssueMutation, 100)
    return this
  }

  fun MpsStatisticEvent.applyPageFields(statsEventData: StatsEventData): MpsStatisticEvent {
    pageId = statsEventData.pageId
    pageCID = statsEventData.pageCID
    pageNr = statsEventData.pageNr
    pagePosition = statsEventData.subIssuePagePosition
    // Falls back to the untruncated subIssueMutation when the ressort title is null or empty, e.g.
    // title "" and mutation "Sport" give "Sport".
    pageChapter = if (!statsEventData.pageRessortTitle.isNullOrEmpty()) statsEventData.pageRessortTitle else statsEventData.subIssueMutation
    return this
  }

  fun MpsStatisticEvent.applyArticleFields(statsEventData: StatsEventData): MpsStatisticEvent {
    articleId = statsEventData.articleId
    articleCID = statsEventData.articleCID
    articleCharacterCount = statsEventData.articleCharacterCount
    articleTitle = statsEventData.articleTitle
    // Uses the same fallback as pageChapter, based on the article's ressort title.
    articleChapter = if (!statsEventData.articleRessortTitle.isNullOrEmpty()) statsEventData.articleRessortTitle else statsEventData.subIssueMutation
    caller = statsEventData.callingSource
    return this
  }

  /**
   * Fills all four field groups, then adds the duration via toInt and the reading rate via
   * toFloat. Each stays null when its source is null.
   */
  override fun timedPresentArticle(statsEventData: StatsEventData) {
    Logger.logDebug("Stats -> ${statsFramework.name} -> logTimedPresentArticle() - statsData: $statsEventData")

    val statisticEvent = createDefaultEvent(statsEventData.statsEvent.name)

    if (statisticEvent == null) {
      Logger.logAssert("Stats -> ${statsFramework.name} -> logTimedPresentArticle() - statistic event could not be created")
      return
    }

    statisticEvent.applyMutationFields(statsEventData)
    statisticEvent.applySubIssueFields(statsEventData)
    statisticEvent.applyPageFields(statsEventData)
    statisticEvent.applyArticleFields(statsEventData)

    statisticEvent.retentionTime = statsEventData.duration?.toInt()
    statisticEvent.readingRate = statsEventData.articleReadingRate?.toFloat()

    // If initFramework built no tracker, the finished event is dropped here.
    statsTracker?.trackEvent(statisticEvent)
  }

  /**
   * Fills exactly the same fields as timedPresentArticle, including the article fields and the
   * reading rate.
   */
  override fun timedPresentArticleInPDF(statsEventData: StatsEventData) {
    Logger.logDebug("Stats -> ${statsFramework.name} -> logTimedPresentArticleInPDF() - statsData: $statsEventData")

    val statisticEvent = createDefaultEvent(statsEventData.statsEvent.name)

    if (statisticEvent == null) {
      Logger.logAssert("Stats -> ${statsFramework.name} -> logTimedPresentArticleInPDF() - statistic event could not be created")
      return
    }

    statisticEvent.applyMutationFields(statsEventData)
    statisticEvent.applySubIssueFields(statsEventData)
    statisticEvent.applyPageFields(statsEventData)
    statisticEvent.applyArticleFields(statsEventData)

    statisticEvent.retentionTime = statsEventData.duration?.toInt()
    statisticEvent.readingRate = statsEventData.articleReadingRate?.toFloat()

    statsTracker?.trackEvent(statisticEvent)

  }

  /**
   * Page events skip the article fields and the reading rate. They send only the mutation,
   * sub-issue and page fields plus the duration.
   */
  override fun timedPresentPDFPage(statsEventData: StatsEventData) {
    Logger.logDebug("Stats -> ${statsFramework.name} -> logTimedPresentPDFPage() - statsData: $statsEventData")

    val statisticEvent = createDefaultEvent(statsEventData.statsEvent.name)
    statisticEvent?.pagePosition = statsEventData.subIssuePagePosition

    if (statisticEvent == null) {
      Logger.logAssert("Stats -> ${statsFramework.name} -> logTimedPresentPDFPage() - statistic event could not be created")
      return
    }

    statisticEvent.applyMutationFields(statsEventData)
    statisticEvent.applySubIssueFields(statsEventData)
    statisticEvent.applyPageFields(statsEventData)

    statisticEvent.retentionTime = statsEventData.duration?.toInt()

    statsTracker?.trackEvent(statisticEvent)
  }

  /**
   * Booleans are parsed with toBooleanStrictOrNull, so only an exact "true" or "false" works, and
   * "True" or "1" gives null. Region accepts any string.
   */
  fun createUserProperty(userPropertyKey: String, userPropertyValue: String): UserProperty? {
    return when (userPropertyKey) {
      "userLoggedIn" -> userPropertyValue.toBooleanStrictOrNull()?.let { MpsUserProperty.LoggedIn(it) }
      "region" -> MpsUserProperty.Region(userPropertyValue)
      "freedaysActive" -> userPropertyValue.toBooleanStrictOrNull()?.let { MpsUserProperty.FreeDaysActive(it) }
      else -> null
    }
  }
}
