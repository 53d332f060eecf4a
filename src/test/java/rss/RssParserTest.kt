/*
 * Checks RssParser on the stub backend's feed, fetched over HTTP, and on an inline feed whose
 * prefixed elements (media, mps, atom) have no namespace declarations.
 */
package rss

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The RSS widget's feed (needs `bash stubs/backend/run.sh` running). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RssParserTest {
    @Test
    fun readsTheItemsOfTheBackendFeed() {
        val xml = OkHttpClient().newCall(Request.Builder().url("https://localhost:8443/feeds/rss.xml").build()).execute()
            .use { it.body!!.string() }
        val articles = RssParser().parse(xml)
        // The feed must yield at least two items.
        assertEquals(true, articles.size > 1)
        val first = articles[0]
        assertEquals("Tagblatt Nachrichten", first.feedTitle)
        // The item's URL and image URL both carry its id.
        assertEquals("https://localhost:8443/news/item/${first.id}.html", first.url)
        assertEquals("https://localhost:8443/img/news_${first.id}.jpg", first.imageUrl)
        // An item without paid content has a null paidUrl.
        assertNull(first.paidUrl)
    }

    @Test
    fun prefixedElementsWithoutNamespaceAndMissingLink() {
        val articles = RssParser().parse(
            "<rss><channel><title>F</title><item><title>a</title><media:thumbnail url=\"i.jpg\"/><mps:paid-content-type>plus</mps:paid-content-type>" +
                "<atom:link href=\"x\"/><link>https://a</link></item><item><guid>g2</guid></item></channel></rss>"
        )
        // The atom:link href "x" is not taken as the URL; the second item has no link and gets an
        // empty string.
        assertEquals(listOf("https://a", ""), articles.map { it.url })
        // The first item has no guid, so its id is its link.
        assertEquals("https://a", articles[0].id)
        assertEquals("i.jpg", articles[0].imageUrl)
        // The text of mps:paid-content-type becomes paidUrl.
        assertEquals("plus", articles[0].paidUrl)
        assertEquals("g2", articles[1].id)
    }
}
