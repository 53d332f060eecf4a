/*
 * Pairs a StatsEvent with the issue and article ids of an opened article, plus a nullable calling
 * source.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperOpenArticle(override var statsEvent : StatsEvent,
                                   val callingSource: String?,
                                   val issueId: String,
                                   val articleId: String
) : StatsWrapper()
