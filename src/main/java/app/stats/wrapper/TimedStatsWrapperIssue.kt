package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

/**
 * Wrapper of [StatsEvent] with created and elapsed time for tracking time dependent user interactions.
 */
data class TimedStatsWrapperIssue(override var statsEvent: StatsEvent,
                                  val issueId: String,
                                  val leftPageId: String? = null,
                                  val rightPageId: String? = null,
                                  val subIssuePagePositionLeft: String? = null,
                                  val subIssuePagePositionRight: String? = null,
                                  val doublePage: Boolean = false,
                                  val articleId: String? = null,
                                  val articleCharacterCount: Int? = null,
                                  val articleList: List<TimedArticlesInPDF> = listOf(),
                                  val callingSource: String? = null) : TimedStatsWrapper()
