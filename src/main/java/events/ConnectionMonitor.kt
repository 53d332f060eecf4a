package events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/** The connection state NetworkHelper finds: a network with internet, and the backend answering its ping. */
object ConnectionMonitor {
    data class ConnectionState(val isWithInternet: Boolean, val isServerReachable: Boolean) {
        fun isConnected() = isWithInternet

        fun isDownloadAllowed() = isServerReachable
    }

    private val state = MutableStateFlow<ConnectionState?>(null)

    fun observe(): Flow<ConnectionState> = state.filterNotNull()

    /** The state last published; false until NetworkHelper has found one. */
    fun isConnected() = state.value?.isConnected() == true

    fun publish(connectionState: ConnectionState) {
        state.value = connectionState
    }
}
