/*
 * Pairs a StatsEvent with one required region shortcut string.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperRegionChange(override var statsEvent : StatsEvent,
                                    val regionShortCut: String
) : StatsWrapper()
