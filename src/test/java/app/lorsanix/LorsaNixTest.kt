/*
 * Runs LorsaNix.startLorsaNix twice against a local socket that accepts connections and never
 * replies. Each run is cancelled once its call has reached the socket. Accepted sockets are
 * collected in a shared list guarded by synchronized. The test expects exactly two of them: the
 * second run must still make its call after the first was cancelled in the middle of its request.
 */
package app.lorsanix

import android.app.Application
import android.os.Looper
import app.prefs.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/** The bookmark sync: one cancelled during its server call (the bookmarks tab closed meanwhile) does not drop the syncs after it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LorsaNixTest {
    @Test fun aSyncCancelledDuringItsCallLetsTheNextOneRun() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = AppPreferences(context).apply { setBookmarksListId("bl1") }
        // a server that takes each call and never answers it
        val server = ServerSocket(0)
        val calls = mutableListOf<Socket>()
        // A daemon thread, so the blocked accept() cannot keep the JVM alive. runCatching ends the
        // loop quietly when server.close() makes accept throw.
        thread(isDaemon = true) { runCatching { while (true) server.accept().let { synchronized(calls) { calls += it } } } }
        val dataManager = dataManager(context, prefs, inMemoryRepository(context), "http://localhost:${server.localPort}")
        val lorsaNix = LorsaNix(dataManager, prefs, dataManager.dateUtil)
        repeat(2) { made ->
            val sync = CoroutineScope(Dispatchers.IO).launch { lorsaNix.startLorsaNix() }
            val end = System.currentTimeMillis() + 10000
            // Waits up to 10 s for this run's connection and idles the main looper meanwhile, so
            // work posted to it can go on. made is 0 and then 1, so the first pass waits for one
            // socket and the second for two.
            while (synchronized(calls) { calls.size } <= made && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            runBlocking { sync.cancelAndJoin() }
        }
        assertEquals(2, synchronized(calls) { calls.size })
        server.close()
    }
}
