package garmeRen

import android.content.Context
import at.apa.pdfwlclient.data.model.issue.Issue

/** The issue debug screen as GarmeRenPresenter sees it (DebugInfoScreenActivity); progress through BaseActivity. */
interface GarmeRenView {
    fun getContext(): Context?

    fun showLoading()

    fun hideLoading()

    fun showToast(message: String)

    fun showIssue(issue: Issue)

    /** The active status changed on the server. */
    fun onIssueActiveChanged(b: Boolean)

    /** Toggling failed: the admin button works again. */
    fun enableAdminButton()
}
