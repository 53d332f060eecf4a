/*
 * Passes navigation requests from any caller to the collectors of routes() through one shared
 * flow.
 */
package app.navigation

import android.net.Uri
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Screens the in-app web views ask the main screen to show (UrlHelper's MPS.* actions). */
sealed class Routes {
    object LocalIssues : Routes()
    data class AuthView(val uri: Uri) : Routes()
    data class LiveContent(val channelId: String?, val anchor: String?) : Routes()
    data class NewsTicker(val channelId: String?, val itemId: String?) : Routes()
}

object RouteBus {
    /**
     * There is no replay, so routes posted while nobody collects are lost; past 16 buffered
     * routes, the oldest is dropped.
     */
    private val flow = MutableSharedFlow<Routes>(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun routes(): Flow<Routes> = flow

    fun post(route: Routes) {
        // With DROP_OLDEST, tryEmit never fails, so its result is ignored.
        flow.tryEmit(route)
    }
}
