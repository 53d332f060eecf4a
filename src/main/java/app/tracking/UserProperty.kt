/*
 * Defines a closed set of properties, each of which writes itself onto a StatisticEvent through
 * apply.
 */
package app.tracking

import at.apa.quadano.data.model.statisticevent.StatisticEvent

sealed class UserProperty {

    abstract fun apply(statisticEvent: StatisticEvent)

}
