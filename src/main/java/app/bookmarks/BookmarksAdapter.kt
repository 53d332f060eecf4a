/*
 * Holds the bookmark list shown in the RecyclerView and creates rows wired to one shared
 * BookmarksCallback. setBookmarksCallback must be called before the first holder is created,
 * because onCreateViewHolder hands the lateinit callback to each holder. Partial binds that carry
 * Int payloads only swap a row's selection icon, and an empty payload list falls back to a full
 * bind. setBookmarks replaces the list without notifying, so the caller must trigger the refresh;
 * removal and markReadable notify row by row.
 */
package app.bookmarks

import bookmarks.BookmarksCallback
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.whitelabel.R

class BookmarksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private lateinit var bookmarksCallback: BookmarksCallback

  private var bookmarks = mutableListOf<Bookmark>()

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    bindBookmark(viewHolder as BookmarkViewHolder, position)
  }

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder,
      position: Int,
      payloads: MutableList<Any>) {
    bindWithPayloads(viewHolder as BookmarkViewHolder, position, payloads)
  }

  fun getBookmark(position: Int): Bookmark {
    return bookmarks[position]
  }

  fun setBookmarksCallback(bookmarksCallback: BookmarksCallback) {
    this.bookmarksCallback = bookmarksCallback
  }

  fun bindBookmark(viewHolder: BookmarkViewHolder, position: Int) {
    viewHolder.bind(bookmarks[position], position)
  }

  fun bindWithPayloads(viewHolder: BookmarkViewHolder,
      position: Int,
      payloads: MutableList<Any>) {

    timber.log.Timber.d("onBindViewHolder position=$position, holder=$viewHolder, payloads=$payloads")
    when {
      // The base implementation passes an empty payload list on to the two-argument
      // onBindViewHolder, which performs the full bindBookmark.
      payloads.isEmpty() -> super.onBindViewHolder(viewHolder, position, payloads)
      else -> {
        // Payload 8 marks the item as selected, 9 as unselected
        for (payload in payloads) {
          if (payload is Int && payload == 8) {
            viewHolder.bindSelection(position, true)
          } else if (payload is Int && payload == 9) {
            viewHolder.bindSelection(position, false)
          }
        }
      }
    }
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BookmarkViewHolder {
    val layoutInflater = LayoutInflater.from(viewGroup.context)

    val view = layoutInflater.inflate(R.layout.item_bookmark_new, viewGroup, false)
    return BookmarkViewHolder(view, bookmarksCallback)
  }

  override fun getItemCount(): Int {
    return bookmarks.size
  }

  fun removeBookmarks(bookmarksToDelete: List<Any?>) {
    // Walking from the end keeps lower indices valid after each removeAt. For example, when
    // removing indices 1 and 3 from four items, 3 goes first and index 1 still points at the same
    // bookmark.
    for (i in bookmarks.size - 1 downTo 0) {

      if (bookmarksToDelete.contains(bookmarks[i].newsItemId)) {
        bookmarks.removeAt(i)
        notifyItemRemoved(i)
      } else {
        // Every kept row is also reported as changed, so each one is rebound with its current
        // position.
        notifyItemChanged(i)
      }
    }
  }

  fun setBookmarks(bookmarkModel: List<Bookmark>) {
    // toMutableList makes a new list, so later removals do not change the caller's list.
    bookmarks = bookmarkModel.toMutableList()

  }

  fun markReadable(issueId: String) {
    // Every bookmark with a matching issueId is marked, since several bookmarks can belong to one
    // issue.
    for (i in 0 until bookmarks.size) {
      if (bookmarks[i].issueId == issueId) {
        bookmarks[i].isReadable = true
        notifyItemChanged(i)
      }
    }
  }
}
