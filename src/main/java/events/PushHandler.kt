package events

import at.apa.pdfwlclient.data.model.Push
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Holds the push the splash received until a main screen tab has handled it (consume). */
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
