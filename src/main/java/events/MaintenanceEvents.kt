package events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/** Maintenance on or off (MaintenanceManager); [maintenanceToken]: it ended while the interval check ran. */
object MaintenanceEvents {
    data class Event(val maintenance: Boolean, val url: String, val maintenanceToken: Boolean)

    private val state = MutableStateFlow<Event?>(null)

    fun events(): Flow<Event> = state.filterNotNull()

    fun post(event: Event) {
        state.value = event
    }
}
