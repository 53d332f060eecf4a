/*
 * Broadcasts app-wide events through one shared flow to the collectors active at posting time.
 * Nothing is replayed to later collectors.
 */
package events

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** App-wide events that the main screens collect (IssuePresenter hands them to onNavigationEvent). */
sealed class GeneralEvent {
    object ContentUpdated : GeneralEvent()
    object UserChanged : GeneralEvent()
    object LoginCancelled : GeneralEvent()
    object SettingsChanged : GeneralEvent()
    object RegionChanged : GeneralEvent()
    object Bookmarks : GeneralEvent()
    object BookmarksSynced : GeneralEvent()
    object NavigationEnabled : GeneralEvent()
    object NavigationDisabled : GeneralEvent()
    object NavigationLocked : GeneralEvent()
    data class Message(val message: String?) : GeneralEvent()
    data class VoucherConsumed(val voucherCode: String?) : GeneralEvent()
}

object AppEventBus {
    /**
     * Declared inside the bus, but a GeneralEvent like the others.
     */
    data class ForegroundEvent(val active: Boolean) : GeneralEvent()

    /**
     * Buffers up to 64 events for slow collectors and then drops the oldest, so tryEmit never
     * fails and post never suspends.
     */
    private val flow = MutableSharedFlow<GeneralEvent>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun events(): Flow<GeneralEvent> = flow

    fun post(event: GeneralEvent) {
        flow.tryEmit(event)
    }
}
