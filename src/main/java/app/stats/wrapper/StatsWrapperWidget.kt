package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

/**
 * Wrapper data class for widget related statistics
 */
data class StatsWrapperWidget(override var statsEvent: StatsEvent, val widgetName: String, val url: String? = null) : StatsWrapper()
