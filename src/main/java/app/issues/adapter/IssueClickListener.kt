package app.issues.adapter

import androidx.annotation.StringRes
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse

/** The host of an IssueItemAdapter (its listener fragment or dialog): taps, long presses and messages of the tiles. */
interface IssueClickListener {
    fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?)

    fun onIssueSelected(position: Int, issueResponse: IssueResponse) {}

    fun onIssueDebugClick(issueResponse: IssueResponse) {}

    fun showMessage(@StringRes messageRes: Int)
}
