package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

/** An event with what the screen knows of it; StatsManager.resolveStatsWrapper turns it into StatsEventData. */
sealed class StatsWrapper {
    abstract var statsEvent: StatsEvent
}

/** A screen or action event with no further values. */
data class AnalyticsEvent(override var statsEvent: StatsEvent) : StatsWrapper()

/** An event on an issue, its page(s), an article, an add-on or a link. */
data class ArticleStatsEvent(
    override var statsEvent: StatsEvent,
    val issueId: String?,
    val mutation: String? = null,
    val leftPageId: String? = null,
    val rightPageId: String? = null,
    val doublePage: Boolean = false,
    val articleId: String? = null,
    val addonId: String? = null,
    val url: String? = null
) : StatsWrapper()

/** An event on a page of an issue with a URL (ad pages). */
data class StatsWrapperPage(override var statsEvent: StatsEvent, val issueId: String?, val url: String?, val pageId: String?) :
    StatsWrapper()

/** A purchase of a product. */
data class StatsWrapperProduct(override var statsEvent: StatsEvent, val productType: String?, val productId: String?) : StatsWrapper()

/** An issue opened from a dashboard widget. */
data class StatsWrapperIssue(
    override var statsEvent: StatsEvent,
    val widgetName: String,
    val issueId: String? = null,
    val issueDate: String? = null,
    val mutation: String? = null,
    val mutationShortcut: String? = null,
    val contentType: String? = null,
    val statsId: String? = null
) : StatsWrapper()

/** Listening time of a podcast episode; duration is the time measured by StatsManager.handleTimedEvent. */
data class StatsWrapperPodcast(
    override var statsEvent: StatsEvent,
    val podcastFeedTitle: String?,
    val podcastFeedUrl: String?,
    val podcastFeedItemTitle: String?,
    val podcastFeedItemUrl: String?,
    val podcastFeedItemId: String?,
    val durationInSec: Long?
) : TimedStatsWrapper() {
    val duration: Double get() = elapsedTime
}
