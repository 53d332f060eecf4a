package zalnolor

import at.apa.pdfwlclient.data.model.api.IssueResponse

/** The my-issues tab as its presenter drives it. */
interface ZalnoLorView {
    fun showIssues(shelfIssues: List<IssueResponse>)

    fun hideRefreshing()
}
