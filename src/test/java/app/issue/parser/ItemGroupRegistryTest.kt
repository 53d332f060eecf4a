/*
 * Checks ItemGroupRegistry through what it publishes on ProgressBus. published reads a group id's
 * progress from the newest replayed event. A second registration of the same group id keeps the
 * first one, so the group stays at 200 bytes rather than 999.
 */
package app.issue.parser

import at.apa.pdfwlclient.apacontentloader.models.ContentGroup
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithItems
import at.apa.pdfwlclient.apacontentloader.models.LoadableItem
import events.ProgressBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ItemGroupRegistryTest {
    private fun item(id: String) = LoadableItem(id, "https://localhost/$id.zip", "11", false, 1, 1, "page", null, null, null, null, null, null, false, null, null, null, null, null, null, null)
    private fun group(bytes: Long, vararg ids: String) = ContentGroupWithItems(ContentGroup("11", bytes, null, null), ids.map(::item))
    private fun published(id: String) = ProgressBus.events.replayCache.last().progresses[id]!!

    @Test
    fun publishesByteProgressKeepsTheFirstRegistrationAndMarksFailures() {
        val registry = ItemGroupRegistry()
        registry.register(group(200, "1", "2"), true)
        registry.register(group(999, "1"), false)
        registry.updateBytes("11", 50)
        // 50 of 200 bytes is published as 25 percent.
        assertEquals(25f, published("11").progress)
        registry.get("11")!!.incrementLoadedCount()
        // One of two items loaded leaves the group unfinished.
        assertFalse(registry.get("11")!!.isFinished())
        registry.deactivate("11")
        assertTrue(published("11").paused)
        registry.activate("11")
        assertFalse(published("11").paused)
        registry.markFailed("11")
        // A failed group is published with progress -99.
        assertEquals(-99f, published("11").progress)
    }
}
