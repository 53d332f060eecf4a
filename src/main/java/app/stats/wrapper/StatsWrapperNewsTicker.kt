/*
 * Bundles a StatsEvent with a news ticker feed's title and URL; the item id, title and URL default
 * to null when omitted.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperNewsTicker(override var statsEvent : StatsEvent,
                                  val newsTickerFeedTitle: String,
                                  val newsTickerFeedUrl: String,
                                  val newsTickerFeedItemId: String? = null,
                                  val newsTickerFeedItemTitle: String? = null,
                                  val newsTickerFeedItemUrl: String? = null
) : StatsWrapper()
