/*
 * Wraps only a StatsEvent and adds no fields beyond the overridden statsEvent.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperSettingsPreferredReader(override var statsEvent : StatsEvent
) : StatsWrapper()
