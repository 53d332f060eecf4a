package app.dashboard

import app.injection.ViewCallbacks
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RetrofitException
import events.GeneralEvent

/** A main screen tab as IssuePresenter drives it: issue lookups, sub-issues, offline hints and app events. */
interface IssueView : ViewCallbacks {
    fun showIssueBottomSheet(issueResponse: IssueResponse, pageId: String?, newsItemId: String?, pagePosition: Int)

    fun showSubIssuesDialog(subIssues: List<IssueResponse>, mainIssue: IssueResponse)

    fun showOfflineInfo(retrofitException: RetrofitException?)

    fun onNavigationEvent(navigationEvent: GeneralEvent)
}
