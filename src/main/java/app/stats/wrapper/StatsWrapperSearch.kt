/*
 * Pairs a StatsEvent with a search term and an optional issue id that defaults to null.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperSearch(override var statsEvent : StatsEvent,
                              val searchTerm: String,
                              val issueId: String? = null
) : StatsWrapper()
