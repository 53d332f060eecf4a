package bookmarks

import at.apa.pdfwlclient.data.model.Bookmark

/** The bookmark list's host (BookmarksFragment) as its rows see it: open, start or toggle selection. */
interface BookmarksCallback {
    /** Selection mode is on. */
    val isActionModeActive: Boolean

    fun isSelected(position: Int): Boolean

    /** A tap outside selection mode. */
    fun onItemClick(bookmark: Bookmark)

    /** A long press outside selection mode. */
    fun onItemLongPressed(position: Int)

    /** A tap or long press in selection mode. */
    fun onItemSelected(position: Int)
}
