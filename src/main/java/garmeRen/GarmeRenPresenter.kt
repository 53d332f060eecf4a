/*
 * Loads an issue for display and toggles an issue's active status after the user confirms.
 * fetchIssue either takes a stored issue from the database helper or assembles an Issue with a
 * single SubIssue from the response, and hands the result to the view between showLoading and
 * hideLoading. showToggleDialog asks for confirmation, and on OK, onConfirmToggle fetches voucher
 * info on an IO coroutine. It then switches to the main thread to update the view and post an
 * IssueEvent on IssueEventBus.
 */
package garmeRen

import android.content.DialogInterface
import android.text.TextUtils
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.data.DataManager
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import events.IssueEventBus
import events.IssueEvent
import logging.Logger
import java.util.Date

/**
 * Presenter for GarmeRenView. Every view call goes through a nullable cast, so a detached view
 * turns the UI updates into no-ops.
 */
class GarmeRenPresenter(
        private val dataManager: DataManager
) : BasePresenter<GarmeRenView>() {

    /**
     * Suspends but switches no dispatcher itself, so the database calls and view calls run on
     * whatever dispatcher the caller uses.
     */
    suspend fun fetchIssue(issueResponse: IssueResponse) {
        checkViewAttached()

        view?.showLoading()
        Logger.debug("getIssue issueId=" + issueResponse.issueId)

        val issueId = issueResponse.issueId

        // Depending on the database check, use the stored issue or build a new one from the response
        if (dataManager.databaseHelper.deleteCacheObjectByUrl(issueId)) {

            // When this lookup returns null, no issue is shown and hideLoading is not called on
            // this path.
            dataManager.databaseHelper.getBookmarksByIssue(issueId)?.let {
                Logger.info("getIssue from db completed: issue = ${it.id}")

                // The active flag and visibility date always come from the response and override
                // the stored values.
                it.isActive = issueResponse.isActive
                it.visibilityDate = issueResponse.visibleDate
                view?.showIssue(it)
                view?.hideLoading()
            }
        } else {
            // Arguments are positional, so their order must match the constructor's parameter
            // order; the literal flags, the current Date and the empty string are fixed for every
            // newly built issue.
            val issue = Issue(
                    issueResponse.issueId,
                    issueResponse.zipBytes.toLong(),
                    true,
                    false,
                    Date(),
                    false,
                    "",
                    issueResponse.banderoleUrl,
                    issueResponse.statsId,
                    issueResponse.thumbWidth.toDouble(),
                    issueResponse.thumbHeight.toDouble(),
                    issueResponse.newsItemCount,
                    issueResponse.pageCount,
                    issueResponse.hasDorlaNor,
                    issueResponse.mutation.logoUrl,
                    issueResponse.issueInfo
            ).apply {
                isActive = issueResponse.isActive
                visibilityDate = issueResponse.visibleDate
            }

            val subIssue = SubIssue(
                    "",
                    issue.id,
                    null,
                    null,
                    issueResponse.mutation.name,
                    issueResponse.mutation.shortcut,
                    TextUtils.join(
                            ", ",
                            issueResponse.contentTypes ?: emptyList<String>()
                    ),
                    null,
                    issueResponse.issueDate,
                    issueResponse.firstPageThumbUrl,
                    ""
            ).apply {
                // Reassigns fields already passed to the constructor; a null contentTypes joins to
                // an empty string, while a list of news and sport gives "news, sport".
                mutationName = issueResponse.mutation.name
                mutationShortcut = issueResponse.mutation.shortcut
                issueDate = issueResponse.issueDate
                contentType = TextUtils.join(", ", issueResponse.contentTypes ?: emptyList<String>())
                thumbnailUrl = issueResponse.firstPageThumbUrl
            }

            issue.subIssueList = listOf(subIssue)
            view?.showIssue(issue)
            view?.hideLoading()
        }
    }

    fun showToggleDialog(issueId: String, isActive: Boolean, garmeRenActive: Button) {
        view?.let {
            // This inner it shadows the view and is the context; with no view or no context, no
            // dialog is shown.
            it.getContext()?.let {
                val dialogBuilder = AlertDialog.Builder(it)
                if (isActive) {
                    dialogBuilder.setMessage(R.string.debug_screen_deactivate)
                } else {
                    dialogBuilder.setMessage(R.string.debug_screen_activate)
                }

                // The dialog is not cancelable, so only the OK or Cancel button closes it.
                dialogBuilder.setCancelable(false)
                        .setPositiveButton(R.string.ok) { dialog, _ ->
                            run {
                                onConfirmToggle(garmeRenActive, issueId, dialog)
                            }

                        }
                        .setNegativeButton(R.string.cancel) { dialog, _ ->
                            run {
                                onCancelToggle(dialog)
                            }
                        }

                val alert = dialogBuilder.create()
                alert.show()
            }
        }
    }

    /**
     * Runs on the OK click: the button is disabled and dimmed to alpha 0.1 before the request, so
     * it cannot start a second toggle while one is pending.
     */
    private fun onConfirmToggle(garmeRenActive: Button, issueId: String, dialog: DialogInterface) {
        dialog.dismiss()
        view?.showLoading()
        garmeRenActive.isEnabled = false
        garmeRenActive.alpha = 0.1f

        // The network call runs on the IO dispatcher; withContext moves the view updates and the
        // event post to the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val networkResult = dataManager.getVoucherInfo(issueId)
            withContext(Dispatchers.Main) {
                if (networkResult is RemoteResult.Success) {
                    val voucherJson = networkResult.data
                    view?.onIssueActiveChanged(voucherJson.isActive)
                    view?.hideLoading()
                    // Posted after the view update and carries issueId with the server's isActive
                    // value; this branch does not call enableAdminButton.
                    IssueEventBus.post(IssueEvent.ActiveStatus(issueId, voucherJson.isActive))
                }

                if (networkResult is RemoteResult.Failure) {
                    val e = networkResult.exception
                    Logger.error(e, "toggleIssueActiveStatus Error")
                    view?.showToast("toggleIssueActiveStatus Error: $e")
                    // On failure the view re-enables the admin button, and the error text has
                    // already been shown as a toast.
                    view?.enableAdminButton()
                    view?.hideLoading()
                }
            }
        }
    }

    private fun onCancelToggle(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
