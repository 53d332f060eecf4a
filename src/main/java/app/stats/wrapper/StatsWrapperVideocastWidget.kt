package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

/**
 * Wrapper data class for videocast widget related statistics
 */
data class StatsWrapperVideocastWidget(override var statsEvent: StatsEvent,
                                       val widgetName: String,
                                       val videoFeedTitle: String?,
                                       val videoFeedUrl: String): StatsWrapper()
