package app.stats

import android.content.Context
import androidx.work.WorkManager
import logging.Logger
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.statistics.SqlDriverProvider
import app.support.ContextHelper
import app.support.logAssert
import app.support.logDebug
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

  private var statsTracker: StatsTracker? = null

  /**
   * Null gives "". For example, a 40-character text with length 32 returns its first 32
   * characters. A negative length throws from substring.
   */
  fun truncate(text: String?, length: Int): String {
    if (text == null) return ""
    return if (text.length > length) text.substring(0, length) else text
  }

  /**
   * Returns null when the stored UUID is null or blank, and the caller then drops the event.
   */
  fun createDefaultEvent(eventName: String): MpsStatisticEvent? {
    val apaStatisticsUuid = preferencesHelper.apaStatisticsUuid

    if (apaStatisticsUuid.isNullOrBlank()) {
      logAssert(Logger, "Stats -> ${statsFramework.name} -> createDefaultStatisticEvent(): mpsAnalyticsId is null or blank: $apaStatisticsUuid")
      return null
    }

    val statisticEvent = MpsStatisticEvent(assetsHelper.clientId, apaStatisticsUuid, eventName)
    statisticEvent.s("8.1.7.0")

    return statisticEvent
  }

  /**
   * Removing the UUID means the next initFramework call stores a fresh random one.
   */
  override fun cleanup() {
    logDebug(Logger, "Stats -> ${statsFramework.name} -> cleanup")
    Logger.log("Stats -> ${statsFramework.name} Removing UUID")
    preferencesHelper.clearApaStatisticsUuid()
  }

  override fun initFramework(forceInit: Boolean): StatsWorker {
    // The tracker is built only when the privacy flag is on and both base URL and API key are set.
    // Otherwise statsTracker stays null and every tracking call below does nothing.
    if (assetsHelper.isPrivacyActiveMpsAnalytics) {
      val apaStatisticsTrackerBaseUrl = preferencesHelper.apaStatisticsTrackerBaseUrl
      val apaStatisticsTrackerApiKey = preferencesHelper.apaStatisticsTrackerApiKey

      if (apaStatisticsTrackerBaseUrl != null && apaStatisticsTrackerApiKey != null) {

        val statsIdentity = StatsIdentity(apaStatisticsTrackerBaseUrl, apaStatisticsTrackerApiKey)
        val driver = SqlDriverProvider.createDriver(context)

        val databaseBuilder = DatabaseBuilder.DatabaseBuilderImpl(driver, statsIdentity)
        databaseBuilder.setDatabaseRetentionDays(30)
        databaseBuilder.setMaxEventsPerSend(10)
        databaseBuilder.setEnableSendLogs(true)
        databaseBuilder.setMaxEventsPerMinute(100)
        val databaseConfig = databaseBuilder.build()

        statsTracker = StatsTracker(databaseConfig)
      }
    }

    // The UUID is created regardless of the privacy flag or tracker creation.
    val apaStatisticsUuid = preferencesHelper.apaStatisticsUuid

    if (apaStatisticsUuid.isNullOrEmpty()) {
      Logger.log("Stats -> ${statsFramework.name} Creating new UUID")
      preferencesHelper.setApaStatisticsUuid(ContextHelper.randomId())
    }
    return this
  }

  override fun onAppBackground() {
    logDebug(Logger, "Stats -> ${statsFramework.name} -> onAppBackground()")
    statsTracker?.onAppBackground()
  }

  override fun onAppForeground() {
    logDebug(Logger, "Stats -> ${statsFramework.name} -> onAppForeground()")
    statsTracker?.onAppForeground()
  }

  /**
   * Even a valid property is dropped silently while statsTracker is null.
   */
  override fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
    logDebug(Logger, "Stats -> ${statsFramework.name} -> setUserProperty: $userPropertyKey: $userPropertyValue")

    val userProperty = createUserProperty(userPropertyKey, userPropertyValue)

    if (userProperty != null) {
      statsTracker?.setUserProperty(userProperty)
    } else {
      logDebug(Logger, "Stats -> ${statsFramework.name} -> creating user property failed")
    }
  }

  fun MpsStatisticEvent.applyMutationFields(statsEventData: StatsEventData): MpsStatisticEvent {
    u(statsEventData.issueId)
    t(statsEventData.issueDate)
    // Shortcuts are cut to 32 characters and mutation names to 100; for example, a 120-character
    // mutation keeps its first 100.
    v(truncate(statsEventData.mutationShortcut, 32))
    w(truncate(statsEventData.mutation, 100))
    return this
  }

  fun MpsStatisticEvent.applySubIssueFields(statsEventData: StatsEventData): MpsStatisticEvent {
    F(statsEventData.subIssueId)
    E(statsEventData.subIssueDate)
    G(truncate(statsEventData.subIssueMutationShortcut, 32))
    H(truncate(statsEventData.subIssueMutation, 100))
    return this
  }

  fun MpsStatisticEvent.applyPageFields(statsEventData: StatsEventData): MpsStatisticEvent {
    z(statsEventData.pageId)
    x(statsEventData.pageCID)
    A(statsEventData.pageNr)
    B(statsEventData.subIssuePagePosition)
    // An empty or null ressort title falls back to the sub-issue mutation.
    y(if (!statsEventData.pageRessortTitle.isNullOrEmpty()) statsEventData.pageRessortTitle else statsEventData.subIssueMutation)
    return this
  }

  fun MpsStatisticEvent.applyArticleFields(statsEventData: StatsEventData): MpsStatisticEvent {
    p(statsEventData.articleId)
    m(statsEventData.articleCID)
    o(statsEventData.articleCharacterCount)
    q(statsEventData.articleTitle)
    n(if (!statsEventData.articleRessortTitle.isNullOrEmpty()) statsEventData.articleRessortTitle else statsEventData.subIssueMutation)
    r(statsEventData.callingSource)
    return this
  }

  override fun timedPresentArticle(statsEventData: StatsEventData) {
    logDebug(Logger, "Stats -> ${statsFramework.name} -> logTimedPresentArticle() - statsData: $statsEventData")

    val statisticEvent = createDefaultEvent(statsEventData.statsEvent.name)

    if (statisticEvent == null) {
      logAssert(Logger, "Stats -> ${statsFramework.name} -> logTimedPresentArticle() - statistic event could not be created")
      return
    }

    statisticEvent.applyMutationFields(statsEventData)
    statisticEvent.applySubIssueFields(statsEventData)
    statisticEvent.applyPageFields(statsEventData)
    // Article events carry all four field groups plus duration and reading rate. PDF page events
    // omit the article fields and the reading rate.
    statisticEvent.applyArticleFields(statsEventData)

    statisticEvent.D(statsEventData.duration?.toInt())
    statisticEvent.C(statsEventData.articleReadingRate?.toFloat())

    statsTracker?.trackEvent(statisticEvent)
  }

  override fun timedPresentArticleInPDF(statsEventData: StatsEventData) {
    logDebug(Logger, "Stats -> ${statsFramework.name} -> logTimedPresentArticleInPDF() - statsData: $statsEventData")

    val statisticEvent = createDefaultEvent(statsEventData.statsEvent.name)

    if (statisticEvent == null) {
      logAssert(Logger, "Stats -> ${statsFramework.name} -> logTimedPresentArticleInPDF() - statistic event could not be created")
      return
    }

    statisticEvent.applyMutationFields(statsEventData)
    statisticEvent.applySubIssueFields(statsEventData)
    statisticEvent.applyPageFields(statsEventData)
    statisticEvent.applyArticleFields(statsEventData)

    statisticEvent.D(statsEventData.duration?.toInt())
    statisticEvent.C(statsEventData.articleReadingRate?.toFloat())

    statsTracker?.trackEvent(statisticEvent)

  }

  override fun timedPresentPDFPage(statsEventData: StatsEventData) {
    logDebug(Logger, "Stats -> ${statsFramework.name} -> logTimedPresentPDFPage() - statsData: $statsEventData")

    val statisticEvent = createDefaultEvent(statsEventData.statsEvent.name)
    statisticEvent?.B(statsEventData.subIssuePagePosition)

    if (statisticEvent == null) {
      logAssert(Logger, "Stats -> ${statsFramework.name} -> logTimedPresentPDFPage() - statistic event could not be created")
      return
    }

    statisticEvent.applyMutationFields(statsEventData)
    statisticEvent.applySubIssueFields(statsEventData)
    statisticEvent.applyPageFields(statsEventData)

    statisticEvent.D(statsEventData.duration?.toInt())

    statsTracker?.trackEvent(statisticEvent)
  }

  /**
   * Boolean values must be exactly "true" or "false": "True" or "1" give null. Unknown keys also
   * give null, and setUserProperty logs that as a failure.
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
