/*
 * Builds DorlaNorState.Ready from section views filled with spacer rows and checks where
 * getSectionOffset places each section in the flat list. It also hands an ad's link request to
 * DorlaNorAdsWebViewClient and records the events it emits.
 */
package at.apa.pdfwlclient.ui.dorlanor

import android.net.Uri
import android.webkit.WebResourceRequest
import app.issue.ui.DorlaNorSectionChip
import app.issue.ui.DorlaNorSectionView
import app.issue.ui.FeedRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Article tiles: where a section's header sits in the flat list, and what a link tap in an ad does. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DorlaNorTest {
    /**
     * The title is "title" plus the id, so a lookup by title can be shown to fail.
     */
    private fun section(id: String, rows: Int) =
        DorlaNorSectionView(id, "title $id", viewItems = List(rows) { FeedRow.SpacerRow(id) })

    /**
     * One chip per section, with the same id and title.
     */
    private fun ready(vararg sections: DorlaNorSectionView) = DorlaNorState.Ready(
        "issue", null, null, null, true, sections.toList(), sections.map { DorlaNorSectionChip(it.sectionId, it.title) }, emptyList()
    )

    @Test
    fun sectionOffsetCountsEachHeaderAndItsRows() {
        val state = ready(section("a", 2), section("b", 3), section("c", 1))
        assertEquals(0, state.getSectionOffset("a"))
        assertEquals(3, state.getSectionOffset("b"))
        // Each section takes one header row plus its rows: a starts at 0 and takes 1 + 2 = 3, b
        // starts at 3 and ends at 3 + 1 + 3 = 7, and c starts at 7.
        assertEquals(7, state.getSectionOffset("c"))
        assertEquals(-1, state.getSectionOffset("title a"))
        // An unknown id and a state without sections both give -1.
        assertEquals(-1, ready().getSectionOffset("a"))
    }

    @Test
    fun aLinkTapInAnAdIsHandedOnAndNeverLoadedInTheAd() {
        val events = mutableListOf<DorlaNorEvent>()
        val client = DorlaNorAdsWebViewClient { events.add(it) }
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse("MPS.openLinkExternal://https://example.org/x")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Returning true keeps the ad's WebView from loading the link itself.
        assertTrue(client.shouldOverrideUrlLoading(null, request))
        assertTrue(client.shouldOverrideUrlLoading(null, null as WebResourceRequest?))
        // Both calls return true, but only the real request produces an event; the null request
        // adds nothing.
        assertEquals(listOf(DorlaNorEvent.AdClick("MPS.openLinkExternal://https://example.org/x")), events)
    }
}
