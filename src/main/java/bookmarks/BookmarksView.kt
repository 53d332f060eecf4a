package bookmarks

import app.injection.ViewCallbacks
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.IssueResponse

/** The bookmark list as BookmarksPresenter sees it (BookmarksFragment); dismiss/finishView show and hide progress. */
interface BookmarksView : ViewCallbacks {
    fun showBookmarks(bookmarkList: MutableList<Bookmark>)

    /** The bookmark's issue is not downloaded: its download sheet. */
    fun showIssueSheet(issueResponse: IssueResponse, bookmark: Bookmark)

    fun hideRefreshIndicator()

    /** The issue became readable. */
    fun onIssueRead(issueId: String)
}
