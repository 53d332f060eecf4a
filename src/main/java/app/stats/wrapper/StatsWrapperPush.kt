/*
 * Holds a StatsEvent with a required push message; issue id, URL and payload default to null and
 * imagePush to false.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperPush(override var statsEvent : StatsEvent,
                            val pushMessage : String,
                            val issueId: String? = null,
                            val imagePush : Boolean = false,
                            val url: String? = null,
                            val payload: String? = null
) : StatsWrapper()
