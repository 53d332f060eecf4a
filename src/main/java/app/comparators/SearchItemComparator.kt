/*
 * Sorts hits by parsed issue date, newest first, and by case-sensitive title only when dates are
 * equal.
 */
package app.comparators

import app.search.SearchItem
import app.support.DateUtil
import java.time.LocalDate

/** Orders search hits newest issue first, then by title. */
class SearchItemComparator(private val dateUtil: DateUtil) : Comparator<SearchItem> {
    override fun compare(a: SearchItem, b: SearchItem): Int {
        val byDate = date(b).compareTo(date(a))
        return if (byDate != 0) byDate else a.title.compareTo(b.title)
    }

    /**
     * A date that fails to parse becomes LocalDate.MIN, so that hit sorts after every dated one.
     */
    private fun date(item: SearchItem): LocalDate =
        runCatching { dateUtil.parseMpsDefaultDate(item.date) }.getOrDefault(LocalDate.MIN)
}
