/*
 * Fetches the podcast feed from the stub backend over HTTP and checks what PodcastFeedParser
 * reads: the title, the image and the playlist. It then checks the first item's title as
 * PodcastTitleParser reads it from the same XML.
 */
package podcast

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The podcast widget's feed read into the player's playlist (needs `bash stubs/backend/run.sh` running). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PodcastFeedParserTest {
    @Test
    fun episodesCarryTheirAudioUrlAndDuration() {
        val xml = OkHttpClient().newCall(Request.Builder().url("https://localhost:8443/feeds/podcast.xml").build()).execute()
            .use { it.body!!.string() }
        val podcast = PodcastFeedParser().parse(xml)
        assertEquals("Tagblatt zum Hören", podcast.title)
        assertEquals("https://localhost:8443/img/podcast.jpg", podcast.imageUrl)
        assertEquals(listOf("pod1", "pod2"), podcast.playListItems.map { it.id })
        // A playlist item's text holds the episode's audio URL.
        assertEquals("https://localhost:8443/media/pod1.wav", podcast.playListItems[0].text)
        // The duration is kept as a string, here "2".
        assertEquals("2", podcast.playListItems[0].duration)
        assertEquals("Die Woche im Rückblick", PodcastTitleParser().parseFirstItemTitle(xml))
    }
}
