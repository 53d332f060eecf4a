package app.issues.adapter

import androidx.annotation.StringRes
import app.injection.ViewCallbacks
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse

/** The host of an IssueItemAdapter (its listener fragment or dialog): taps, long presses and messages of the tiles. */
interface IssueClickListener {
    fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?)

    fun onIssueSelected(position: Int, issueResponse: IssueResponse) {}

    fun onIssueDebugClick(issueResponse: IssueResponse) {}

    /** A message about a tile, shown by the host (its ViewCallbacks when it has them). */
    fun showMessage(@StringRes messageRes: Int) {
        (this as? ViewCallbacks)?.showMessageRes(messageRes)
    }
}
