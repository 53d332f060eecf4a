/*
 * Checks VideoItemXmlParser in two ways. First, against the feed fetched live from the local
 * backend, where every item must carry that backend's player link and thumbnail. Second, against
 * an inline RSS item that has only a link, which must parse to a VideoItem with that link as its
 * URL and a null image.
 */
package videocast

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The videocast widget's feed (needs `bash stubs/backend/run.sh` running). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoItemXmlParserTest {
    @Test
    fun readsVideoAndThumbnailOfEachItem() {
        // The body is read whole inside use, so the response is closed before parsing begins.
        val xml = OkHttpClient().newCall(Request.Builder().url("https://localhost:8443/feeds/videocast.xml").build()).execute()
            .use { it.body!!.string() }
        val items = VideoItemXmlParser().parse(xml)
        assertEquals(true, items.isNotEmpty())
        items.forEach {
            assertEquals(true, it.url!!.startsWith("https://localhost:8443/video/player?guid="))
            assertEquals(true, it.imageUrl!!.startsWith("https://localhost:8443/img/video_"))
        }
    }

    @Test
    fun theLinkStandsInForAMissingMediaContent() {
        val items = VideoItemXmlParser().parse("<rss><channel><title>V</title><item><title>t</title><link>https://v</link></item></channel></rss>")
        assertEquals(listOf(VideoItem("t", "https://v", null)), items)
    }
}
