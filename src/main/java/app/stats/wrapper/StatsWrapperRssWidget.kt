/*
 * Pairs a StatsEvent with RSS feed and item details and a widget name; all seven values are
 * required and non-null.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperRssWidget(override var statsEvent : StatsEvent,
                                 val rssFeedTitle: String,
                                 val rssFeedUrl: String,
                                 val rssFeedItemId: String,
                                 val rssFeedItemTitle: String,
                                 val rssFeedItemUrl: String,
                                 val rssWidgetName: String
) : StatsWrapper()
