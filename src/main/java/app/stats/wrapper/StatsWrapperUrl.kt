/*
 * Pairs a StatsEvent with a required URL and an optional title that defaults to null.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperUrl(override var statsEvent : StatsEvent,
                           val urlTitle: String? = null,
                           val url: String
) : StatsWrapper()
