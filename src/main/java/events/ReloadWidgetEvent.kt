/*
 * Posts widget reload requests on a shared flow and maps each widget type to the event class its
 * widget filters for.
 */
package events

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.reflect.KClass

/** Reload requests for the dashboard widgets; each widget type listens to its own class. */
sealed class ReloadWidgetEvent {
    object LatestIssues : ReloadWidgetEvent()
    /** A refresh of the location-bound widgets; [locationOnly]: only the device location changed. */
    class Location(private val locationOnly: Boolean = false) : ReloadWidgetEvent() {
        fun isLocationOnly() = locationOnly
    }
    object RssFeed : ReloadWidgetEvent()
    object Podcast : ReloadWidgetEvent()
    object VideoCast : ReloadWidgetEvent()
    object LiveVideo : ReloadWidgetEvent()
    object TopArticles : ReloadWidgetEvent()
    object OfflineAction : ReloadWidgetEvent()

    companion object {
        /**
         * As an expression, the when must cover every WidgetType. WEBVIEW and ACTION both map to
         * Location, so one Location post reloads both kinds.
         */
        fun classForType(type: WidgetType): KClass<out ReloadWidgetEvent> = when (type) {
            WidgetType.LATEST_ISSUES -> LatestIssues::class
            WidgetType.WEBVIEW, WidgetType.ACTION -> Location::class
            WidgetType.RSSFEED -> RssFeed::class
            WidgetType.PODCAST -> Podcast::class
            WidgetType.VIDEOCAST -> VideoCast::class
            WidgetType.LIVE_VIDEO -> LiveVideo::class
            WidgetType.TOP_ARTICLES -> TopArticles::class
            WidgetType.OFFLINE_ACTION -> OfflineAction::class
        }
    }
}

object ReloadWidgetEventBus {
    /**
     * Without replay, a reload posted while no widget is collecting is lost. The 64-slot buffer
     * drops the oldest event, so post never suspends.
     */
    private val flow = MutableSharedFlow<ReloadWidgetEvent>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun events(): Flow<ReloadWidgetEvent> = flow

    fun post(event: ReloadWidgetEvent) {
        flow.tryEmit(event)
    }
}
