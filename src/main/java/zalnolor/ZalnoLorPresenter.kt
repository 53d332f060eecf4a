/*
 * Keeps at most one attached view. loadIssues reads the issues through IssueLoader and then, only
 * if a view is still attached after the suspend call, shows them and stops the refresh indicator.
 * deleteIssues queues a worker request.
 */
package zalnolor

import androidx.work.WorkManager
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker

/** Presenter of the my-issues tab: shows the downloaded issues, hands deletions to DeleteIssuesWorker. */
class ZalnoLorPresenter(private val issueLoader: IssueLoader, private val workManager: WorkManager) {
    private var view: ZalnoLorView? = null

    fun attach(view: ZalnoLorView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    suspend fun loadIssues(refresh: Boolean) {
        val issues = issueLoader.loadIssues(refresh)
        view?.showIssues(issues)
        view?.hideRefreshing()
    }

    fun deleteIssues(ids: List<String>) {
        // An empty list enqueues no work request.
        if (ids.isNotEmpty()) workManager.enqueue(DeleteIssuesWorker.createRequest(ids))
    }
}
