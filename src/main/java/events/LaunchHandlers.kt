package events

import at.apa.pdfwlclient.data.model.Deeplink
import at.apa.pdfwlclient.data.model.Push
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The push the app was opened with, held until the main screen consumes it. */
object PushHandler {
    private val state = MutableStateFlow<Push?>(null)
    val pushFlow: StateFlow<Push?> = state

    fun handle(push: Push) {
        state.value = push
    }

    fun consume() {
        state.value = null
    }
}

/** The deeplink the app was opened with, held until the main screen consumes it. */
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
