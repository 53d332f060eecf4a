/*
 * Drives BookmarksAdapter under Robolectric with a stub BookmarksCallback that records each
 * callback as a string in events, then asserts the order of those strings. Rows are made by
 * creating and binding one holder per position, so their views can be read without a RecyclerView.
 */
package app.bookmarks

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.whitelabel.R
import bookmarks.BookmarksCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Bookmark rows: a tap opens the bookmark, in selection mode it toggles; readable marks follow the issue. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookmarksAdapterTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val events = mutableListOf<String>()
    private var selecting = false
    private val host = object : BookmarksCallback {
        // This getter reads selecting on every call, so setting selecting partway through a test
        // changes how the adapter treats the next tap.
        override val isActionModeActive get() = selecting
        override fun isSelected(position: Int) = false
        override fun onItemClick(bookmark: Bookmark) { events += "open ${bookmark.newsItemId}" }
        override fun onItemLongPressed(position: Int) { events += "start $position" }
        override fun onItemSelected(position: Int) { events += "toggle $position" }
    }

    private fun bookmark(id: String, issueId: String) =
        Bookmark(id, "Title $id", "Lead", issueId, "Tagblatt", "15.12.2026", null, null, null, null, null, 0, 0, 0, 0)

    /**
     * Each position gets a fresh holder under a throwaway FrameLayout parent. No holder is reused,
     * so each one shows only its own bind.
     */
    private fun rows(adapter: BookmarksAdapter) = (0 until adapter.itemCount).map { i ->
        adapter.onCreateViewHolder(FrameLayout(context), 0).also { adapter.onBindViewHolder(it, i) }
    }

    @Test
    fun tapOpensOutsideSelectionModeAndTogglesInside() {
        val adapter = BookmarksAdapter().apply { setBookmarksCallback(host); setBookmarks(listOf(bookmark("n1", "i1"), bookmark("n2", "i2"))) }
        val content = rows(adapter)[1].itemView.findViewById<View>(R.id.bookmark_content)
        content.performClick()
        content.performLongClick()
        selecting = true
        content.performClick()
        // Each entry names position 1, the row taken from rows(adapter)[1]. The third tap records
        // a toggle instead of an open because selecting is now true.
        assertEquals(listOf("open n2", "start 1", "toggle 1"), events)
    }

    @Test
    fun issueMadeReadableMarksItsBookmarksOnly() {
        val adapter = BookmarksAdapter().apply { setBookmarksCallback(host); setBookmarks(listOf(bookmark("n1", "i1"), bookmark("n2", "i2"), bookmark("n3", "i1"))) }
        adapter.markReadable("i1")
        val marks = rows(adapter).map { it.itemView.findViewById<View>(R.id.bookmark_readable_icon).visibility }
        // n1 and n3 share issue i1, so both rows show the mark. n2 stays INVISIBLE rather than
        // GONE.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.VISIBLE), marks)
        adapter.removeBookmarks(listOf("n1"))
        // Removal is by news item id, and the remaining rows keep their order.
        assertEquals(listOf("n2", "n3"), (0 until adapter.itemCount).map { adapter.getBookmark(it).newsItemId })
    }
}
