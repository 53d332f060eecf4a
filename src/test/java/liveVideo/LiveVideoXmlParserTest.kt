/*
 * Checks LiveVideoXmlParser twice: on the live feed fetched over HTTP from the stub backend, which
 * must be running or the request fails, and on an inline feed that has items with and without a
 * guid.
 */
package liveVideo

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The live video widget's feed (needs `bash stubs/backend/run.sh` running). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveVideoXmlParserTest {
    @Test
    fun readsOnlineAndPlannedStreamsOfTheFeed() {
        // use closes the response after its body has been read as a string.
        val xml = OkHttpClient().newCall(Request.Builder().url("https://localhost:8443/feeds/live.xml").build()).execute()
            .use { it.body!!.string() }
        val items = LiveVideoXmlParser().parse(xml)
        assertEquals(listOf("live1", "live2"), items.map { it.guid })
        assertTrue(items[0].isOnline)
        assertFalse(items[1].isOnline)
        // The planned online date of the second, offline stream lies before its planned offline
        // date.
        assertTrue(items[1].plannedOnlineDate!!.isBefore(items[1].plannedOfflineDate))
        assertEquals("https://localhost:8443/video/player?guid=live1", items[0].videoUrl)
    }

    @Test
    fun anItemWithoutGuidIsSkipped() {
        // The first item has no guid and is dropped. The second has isonline "yes", yet the
        // assertion below expects isOnline to be false.
        val items = LiveVideoXmlParser().parse(
            "<rss><channel><item><title>no id</title></item><item><guid>g</guid><vs:isonline>yes</vs:isonline></item></channel></rss>"
        )
        assertEquals(listOf("g"), items.map { it.guid })
        assertFalse(items[0].isOnline)
    }
}
