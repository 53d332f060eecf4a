/*
 * Copies a user property's value onto the matching field of an MpsStatisticEvent, choosing the
 * field by the property's sealed subclass. Events of any other StatisticEvent type are left
 * unchanged, and an error is logged instead.
 */
package app.tracking

import at.apa.quadano.data.model.statisticevent.MpsStatisticEvent
import at.apa.quadano.data.model.statisticevent.StatisticEvent
import logging.Logger

/**
 * Customized user property implementation for MPS, compatible to MPS's [StatisticEvent]-
 */
sealed class MpsUserProperty : UserProperty() {
    data class FreeDaysActive(val freeDaysActive: Boolean) : MpsUserProperty()
    data class LoggedIn(val loggedIn: Boolean) : MpsUserProperty()
    data class Region(val region: String) : MpsUserProperty()

    override fun apply(statisticEvent: StatisticEvent) {
        if (statisticEvent is MpsStatisticEvent) {
            // The when covers every subclass declared here, so each variant sets exactly one
            // field; for example, LoggedIn(true) sets upLoggedIn to true.
            when (this) {
                is FreeDaysActive -> {
                    statisticEvent.upFreedaysActive = freeDaysActive
                }

                is LoggedIn -> {
                    statisticEvent.upLoggedIn = loggedIn
                }

                is Region -> {
                    statisticEvent.upRegion = region
                }
            }
        } else {
            Logger.tree.e(
                "MpsUserProperty",
                "Cannot apply user property to passed event because it is not of type MpsStatisticEvent"
            )
        }
    }

    companion object
}
