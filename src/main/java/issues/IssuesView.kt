package issues

import app.injection.ViewCallbacks
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse

/** The grid shelf as IssuesPresenter fills it: a first page, further pages, the archive's first date. */
interface IssuesView : ViewCallbacks {
    fun showIssues(shelfIssuesResponse: ShelfIssuesResponse)

    fun addIssues(shelfIssuesResponse: ShelfIssuesResponse, page: Int)

    fun stopRefreshing()

    fun onArchiveDateChanged(date: String)

    fun showIssueDebugInfo(issueResponse: IssueResponse)
}
