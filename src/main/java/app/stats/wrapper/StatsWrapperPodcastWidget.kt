/*
 * Pairs a StatsEvent with a widget name and a podcast feed's title and URL, all required non-null
 * strings.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperPodcastWidget(override var statsEvent : StatsEvent,
                                     val widgetName: String,
                                     val podcastFeedTitle: String,
                                     val podcastFeedUrl: String
) : StatsWrapper()
