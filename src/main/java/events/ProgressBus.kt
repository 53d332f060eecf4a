/*
 * Shares download progress by item group. replay 1 hands the latest progress to each new
 * collector.
 */
package events

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.util.Hashtable

data class ItemGroupProgress(val progress: Float, val paused: Boolean)

/** Download progress of the item groups (issues), by group id. */
class ProgressEvent(val progresses: Hashtable<String, ItemGroupProgress>)

object ProgressBus {
    /**
     * With DROP_OLDEST, tryEmit always succeeds, but a slow collector may miss intermediate
     * progress.
     */
    private val flow = MutableSharedFlow<ProgressEvent>(replay = 1, extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<ProgressEvent> = flow

    fun post(event: ProgressEvent) {
        flow.tryEmit(event)
    }
}
