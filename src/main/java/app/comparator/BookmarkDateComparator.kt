package app.comparator

import app.support.DateUtil
import at.apa.pdfwlclient.data.model.Bookmark
import java.time.LocalDate

/** Orders bookmarks by the date of their issue (Mps date format), newest first; undated ones last. */
class BookmarkDateComparator(private val dateUtil: DateUtil) : Comparator<Bookmark> {
    private fun dateOf(bookmark: Bookmark): LocalDate? =
        bookmark.issueDate?.let { runCatching { dateUtil.parseMpsDefaultDate(it) }.getOrNull() }

    override fun compare(first: Bookmark, second: Bookmark): Int =
        compareValues(dateOf(second), dateOf(first))
}
