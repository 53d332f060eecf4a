/*
 * Pairs a StatsEvent with one required shelf key string.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperShelfKey(override var statsEvent : StatsEvent,
                                val shelfKey: String
) : StatsWrapper()
