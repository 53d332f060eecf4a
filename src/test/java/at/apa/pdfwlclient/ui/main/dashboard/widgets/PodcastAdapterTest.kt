/*
 * Checks that the podcast parser keeps only items that carry a feed link, and that PodcastAdapter
 * can rename its first entries in place. Parsing comes first, then setItems, then
 * updateFirstItemTitle by index. The adapter shares the very list the test holds, so an update is
 * read back from that list.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.app.Application
import app.support.ViewHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import parser.PodcastParser

/** The podcast widget: its list read from the widget feed, and the first episode titles written into its pages. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PodcastAdapterTest {
    private val feed = """<rss version="2.0" xmlns:itunes="http://www.itunes.com/dtds/podcast-1.0.dtd"><channel><title>Podcasts</title>
        <item><guid>p1</guid><title>Tagblatt</title><link>https://localhost/feeds/podcast.xml</link><pubDate>Mon, 14 Dec 2026</pubDate>
        <itunes:image href="https://localhost/img/podcast.jpg"/></item>
        <item><guid>p2</guid><title>No feed link</title></item></channel></rss>"""

    @Test
    fun pagesTakeTheFirstEpisodeTitleOnlyWithinTheList() {
        // The second item has no link element, so the parser leaves it out, as the next assertion
        // shows.
        val podcasts = PodcastParser().parse(feed).toMutableList()
        assertEquals(listOf("p1"), podcasts.map { it.id })
        assertEquals("https://localhost/img/podcast.jpg", podcasts[0].imageUrl)

        val adapter = PodcastAdapter(false, ViewHelper(RuntimeEnvironment.getApplication())) {}
        adapter.setItems(podcasts)
        // Index 0 exists, so its title is replaced. Index 1 is past the one-item list and has no
        // effect: itemCount stays 1.
        adapter.updateFirstItemTitle(0, "Die Woche im Rückblick")
        adapter.updateFirstItemTitle(1, "ignored")
        assertEquals(1, adapter.itemCount)
        // setItems keeps the caller's list, so the updated copy is visible there.
        assertEquals("Die Woche im Rückblick", podcasts[0].title)
        // The title update keeps the link, so url is still the feed address.
        assertEquals("https://localhost/feeds/podcast.xml", podcasts[0].url)
    }
}
