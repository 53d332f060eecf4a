package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.runtime.MutableState

/**
 * Wraps a Boolean state write as a callback, here for the ad's sideways-swipe signal (the list stops its own scrolling while true).
 */
internal class BooleanStateSetter(private val state: MutableState<Boolean>) :
    (Boolean) -> Unit {
    fun updateState(value: Boolean) {
        setBooleanState(state, value)
    }

    override fun invoke(value: Boolean) {
        updateState(value)
    }
}
