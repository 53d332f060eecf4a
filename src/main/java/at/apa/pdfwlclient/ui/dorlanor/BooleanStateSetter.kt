package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.runtime.MutableState

/**
 * Wraps a Boolean state write as a callback, here for the ad's load-finished signal.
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
