package events

import at.apa.pdfwlclient.data.model.Deeplink
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Holds the deeplink the splash resolved until a main screen tab has handled it (consume). */
object DeeplinkHandler {
    private val state = MutableStateFlow<Deeplink?>(null)
    val deeplinkFlow: StateFlow<Deeplink?> = state

    fun handle(deeplink: Deeplink) {
        state.value = deeplink
    }

    fun consume() {
        state.value = null
    }
}
