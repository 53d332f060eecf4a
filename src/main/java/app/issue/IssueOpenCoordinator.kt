/*
 * Implements the IssueOpenView callbacks on top of one Activity: it shows error feedback and
 * confirmation dialogs, and starts the reader screens that the issue-opening flow asks for. The
 * held Activity is the context for every dialog, snackbar and intent. The IssueOpenManager is used
 * only to reopen an issue from a returned activity result, with this coordinator passed back in as
 * the view. Most dialog methods take lambdas and call them from button handlers, so the caller's
 * flow continues only once the user chooses.
 */
package app.issue

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.support.activitySnackbar
import app.support.activitySnackbarRes
import app.ui.binding.ReaderSwitchDialogBinding
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger

class IssueOpenCoordinator(
    private val activity: Activity,
    private val issueOpenManager: IssueOpenManager
) : IssueOpenView {

    /**
     * Picks the feedback by the state's subtype: Pending shows a bottom sheet, Completed shows a
     * fixed snackbar and Other shows its own message.
     */
    override fun showErrorMessage(error: IssueOpenState) {
        Logger.tree.log("IssueOpen: showErrorMessage(error: $error)")
        when (error) {
            is IssueOpenState.Pending -> {
                (activity as BaseActivity).supportFragmentManager.let {
                    OfflineInfoBottomSheetFragment.newInstance().showOnce(it)
                }
            }
            is IssueOpenState.Completed -> {
                activity.activitySnackbarRes(R.string.error_issuenotavailable).show()
            }
            is IssueOpenState.Other -> {
                activity.activitySnackbar(error.message).show()
            }
        }
    }

    override fun showNotEnoughDownloadSpaceDialog() {
        Logger.tree.log("IssueOpen: showNotEnoughDownloadSpaceDialog()")
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        // The dialog cannot be cancelled and its OK button only dismisses it, so no callback goes
        // back to the flow.
        builder.setMessage(R.string.error_not_enough_free_space_dialog_text)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }
        builder.create().show()
    }

    override fun showDeviceLimitDialog(
        onEnsureDeviceLimit: () -> Unit,
        onCancel: () -> Unit
    ) {
        Logger.tree.log("IssueOpen: showDeviceLimitDialog()")
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        // This dialog is cancelable, so closing it with back or an outside touch calls neither
        // onEnsureDeviceLimit nor onCancel.
        builder.setMessage(activity.getString(R.string.error_subscriptionusedontoomanydevices))
            .setCancelable(true)
            .setPositiveButton(R.string.ok) { _, _ ->
                onEnsureDeviceLimit.invoke()
            }
            .setNegativeButton(R.string.no) { _, _ ->
                onCancel.invoke()
            }
        builder.create().show()
    }

    override fun showUpdatedIssueVersionDialog(
        onUpdateLocalIssue: () -> Unit,
        onOpenOutdatedLocalIssue: () -> Unit
    ) {
        Logger.tree.log("IssueOpen: showUpdatedIssueVersionDialog()")
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        // Cancelling is disabled, so the user has to pick updating or keeping the old issue, and
        // exactly one callback runs.
        builder.setMessage(R.string.update_issue_dialog_text)
            .setTitle(R.string.update_issue_dialog_header)
            .setCancelable(false)
            .setPositiveButton(R.string.update_issue_dialog_update) { _, _ ->
                onUpdateLocalIssue.invoke()
            }
            .setNegativeButton(R.string.update_issue_dialog_keepold) { _, _ ->
                onOpenOutdatedLocalIssue.invoke()
            }
        builder.create().show()
    }

    override fun showReaderSwitchDialog(
        onOpenDorlaNor: (Boolean) -> Unit,
        onOpenPDFReader: (Boolean) -> Unit,
    ) {
        Logger.tree.log("IssueOpen: showReaderSwitchDialog()")
        // The dialog uses an inflated custom layout instead of builder buttons, so each clickable
        // area must dismiss the dialog itself.
        val binding = ReaderSwitchDialogBinding.inflate(LayoutInflater.from(activity))

        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false)
        builder.setView(binding.container)
        // The dialog is created before the listeners are attached so that every listener can
        // capture it and dismiss it.
        val alertDialog = builder.create()

        binding.openDorlaNorLayout.setOnClickListener {
            // The switch is read when the user clicks, so the callback gets its current state. The
            // callback runs before the dismiss.
            onOpenDorlaNor.invoke(binding.alwaysAskSwitch.isChecked)
            alertDialog.dismiss()
        }
        binding.openPdfReaderLayout.setOnClickListener {
            onOpenPDFReader.invoke(binding.alwaysAskSwitch.isChecked)
            alertDialog.dismiss()
        }
        // The close button only dismisses the dialog, so neither reader is opened and neither
        // callback runs.
        binding.closeButton.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    override fun showDownloadSizeWarningDialog(
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
        onAccept: () -> Unit,
        onDecline: () -> Unit
    ) {
        Logger.tree.log("IssueOpen: showDownloadSizeWarningDialog(issueDetailsResponseWrapper: $issueDetailsResponseWrapper)")

        // Integer division turns zipBytes into whole MiB. For example, 52428800 becomes 50, and
        // anything under 1048576 becomes 0. No space is inserted before text_b, so any spacing
        // must come from that string.
        val message = activity.getString(R.string.error_issuesize_warning_dialog_text_a) +
                " " +
                (issueDetailsResponseWrapper.issue.zipBytes / 1024 / 1024) +
                activity.getString(R.string.error_issuesize_warning_dialog_text_b)
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)

        builder.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.download) { _, _ ->
                onAccept.invoke()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                onDecline.invoke()
            }

        builder.create().show()
    }

    override fun showDeleteBookmarkDialog(
        deleteCount: Int,
        deleteClickedNewsItem: Boolean,
        onDelete: () -> Unit
    ) {
        Logger.tree.log("IssueOpen: showDeleteBookmarkDialog(deleteCount: $deleteCount, deleteClickedNewsItem: $deleteClickedNewsItem)")

        // String.format uses the default locale and fills the format placeholder with the count
        // already converted to a string.
        var message = String.format(
            activity.getString(R.string.update_issue_delete_bookmark_not_found),
            deleteCount.toString()
        )

        if (deleteClickedNewsItem) {
            // The appendix is added only when the clicked news item is among the deleted
            // bookmarks, joined by one space.
            message += " " + activity.getString(R.string.update_issue_delete_bookmark_not_found_appendix)
        }

        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)

        builder.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ ->
                onDelete.invoke()
            }

        builder.create().show()
    }

    override fun openArticleReader(
        issueId: String,
        newsItemToOpen: String?,
        isHtmlOnly: Boolean,
        showEPaperButton: Boolean,
        note: CallingSource?
    ) {
        Logger.tree.log("IssueOpen: openArticleReader(issueId: $issueId, newsItemToOpen: $newsItemToOpen, isHtmlOnly: $isHtmlOnly, showEPaperButton: $showEPaperButton)")

        // All arguments, including the nullable news item and note, are passed through unchanged
        // to the reader's intent factory.
        val intent =
            ArticleReaderActivity.createIntent(
                activity,
                issueId,
                newsItemToOpen,
                isHtmlOnly,
                showEPaperButton,
                note
            )
        activity.startActivity(intent)
    }

    override fun openPdfReader(
        issueId: String,
        pageIdToOpen: String?,
        pagePositionToOpen: Int?
    ) {
        Logger.tree.log("IssueOpen: openPdfReader(issueId: $issueId, pageIdToOpen: $pageIdToOpen, pagePositionToOpen: $pagePositionToOpen)")
        activity.startActivity(
            PdfActivity.createIntent(
                activity,
                issueId,
                pageIdToOpen,
                pagePositionToOpen ?: -1
            )
        )
    }

    /**
     * Dismisses the first IssueBottomSheetFragment found under the tag and then returns. It looks
     * in the activity's own fragment manager first, then in the child manager of each top-level
     * fragment that is added. Fragments nested deeper are not searched. If the activity is not an
     * AppCompatActivity, nothing happens.
     */
    override fun closeIssueBottomSheet() {
        Logger.tree.log("IssueOpen: closeIssueBottomSheet()")
        // first try an activity
        with(activity) {
            if (this is AppCompatActivity) {
                with(supportFragmentManager) {
                    with(findFragmentByTag("IssueBottomSheetFragment_FLAG")) {
                        if (this is IssueBottomSheetFragment) {
                            Logger.tree.log("IssueOpen: closeIssueBottomSheet() via activity/supportFragmentManager")
                            dismiss()
                            return
                        }
                    }
                    // then try fragments
                    fragments.forEach { fragment ->
                        if (fragment.isAdded)
                            with(fragment.childFragmentManager) {
                                with(findFragmentByTag("IssueBottomSheetFragment_FLAG")) {
                                    if (this is IssueBottomSheetFragment) {
                                        Logger.tree.log("IssueOpen: closeIssueBottomSheet() via fragment/childFragmentManager")
                                        dismiss()
                                        return
                                    }
                                }
                            }
                        else {
                            Logger.tree.warn("IssueOpen: closeIssueBottomSheet(): do not call, fragment is not added!")
                        }
                    }
                }
            }
        }
    }

    override fun openAccessibilityIssue(issueId: String) {
        Logger.tree.log("IssueOpen: openAccessibilityIssue(issueId: $issueId)")
        activity.startActivity(AccessibilityIssueActivity.createIntent(activity, issueId))
    }

    override fun openAccessibilityAudioPlayer(issueId: String, newsItemId: String) {
        Logger.tree.log("IssueOpen: openAccessibilityAudioPlayer(issueId: $issueId, newsItemId: $newsItemId)")
        AudioTTSPlaylistActivity.start(
            activity = activity,
            mode = AudioTTSPlaylistActivity.TTSType.Accessibility,
            issueId = issueId,
            newsItemId = newsItemId
        )
    }

    override fun announceAccessibilityDownload() {
        // The same string goes into the activity title and the root view's accessibility pane
        // title, so accessibility services announce the download through either one.
        // accessibilityPaneTitle is a View property from API 28.
        val downloadAnnouncement = activity.getString(R.string.accessibility_download_announcement)
        activity.title = downloadAnnouncement
        activity.window.decorView.rootView.accessibilityPaneTitle = downloadAnnouncement
    }

    override fun openDorlaNor(issueId: String) {
        // The explicit intent carries the issue ID under "BUNDLE_ISSUE_ID", the same key that
        // handleIssueOpeningResult reads back.
        val intent = Intent(activity, DorlaNorActivity::class.java)
        intent.putExtra("BUNDLE_ISSUE_ID", issueId)
        activity.startActivity(intent)
    }

    // Opens the issue handed back in the result data again.
    override suspend fun handleIssueOpeningResult(result: ActivityResult) {
        // This is a suspend function, so callers must invoke it from a coroutine.
        Logger.tree.log("handleOnActivityResultForIssueOpening(${result.resultCode},${result.data}")
        // Only these three result codes lead to a reopen; any other code is ignored.
        if ((result.resultCode == 3081) ||
            (result.resultCode == 3085) ||
            (result.resultCode == 3080)
        ) {
            // With no result data or no issue ID extra, the scoped blocks are skipped and nothing
            // is opened.
            result.data?.apply {
                getStringExtra("BUNDLE_ISSUE_ID")?.also { issueId ->
                    val newsItemId = result.data?.getStringExtra("BUNDLE_NEWSITEM_ID")
                    // The news item ID may be null. This coordinator is passed again as the view,
                    // so any dialogs the reopen triggers appear through the same activity.
                    issueOpenManager.openIssue(
                        issueId,
                        IssueOpenMetaData(newsItemId = newsItemId),
                        this@IssueOpenCoordinator,
                        null
                    )
                }
            }
        }
    }
}
