/*
 * Coordinates opening an issue from a tap or a background push. An issue already readable on the
 * device goes straight to reader selection. Otherwise the server is asked for earlier versions and
 * for issue details, authorization and free space are checked, and a download is started whose
 * callback is given this instance. openIssue stores the caller's view and the clicked id in shared
 * state (view, lastClickedIssueId, openingIssueIds) that the later steps read, and the failure and
 * finish paths hide the spinner and drop the view through closeView. openWithContentType chooses
 * between the PDF reader, the article reader, DorlaNor and the accessibility screens from the
 * request metadata, the stored add-ons and the preferred reader setting.
 */
package app.issue

import android.content.Context
import app.data.DataManager
import app.data.NativeAuthViewLauncher
import app.prefs.AppPreferences
import app.prefs.AppPreferences.ReaderType
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperSettingsPreferredReader
import app.lorsanix.LorsaNix
import app.issue.parser.IssueDownloadLoader
import network.NetworkHelper
import app.push.PushNotifier
import app.support.FileCacheManager
import app.support.logDebug
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.ApiErrorResponse
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.remote.OAuth2ApiException
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.io.IOException
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import logging.Logger
import events.IssueEvent
import events.IssueEventBus

/**
 * Implements IssueOpenManager with one pending view and one opening set shared by all requests, so
 * each new openIssue call replaces the view and clears the set left by earlier ones.
 */
class IssueOpener (
    val context: Context,
    private val downloadManager: DownloadManager,
    val dataManager: DataManager,
    val preferencesHelper: AppPreferences,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val fileUtil: FileCacheManager,
    private val loginHelper: LoginManager,
    private val lorsaNixHelper: LorsaNix,
    private val networkHelper: NetworkHelper,
    private val statsManager: StatsManager,
    val notificationUtil: PushNotifier,
    val issueLoader: IssueDownloadLoader
) : IssueOpenManager {

    /**
     * View of the latest openIssue call. Every UI step reaches it through safe calls, so once
     * closeView sets it to null, later dialogs and messages are skipped without error.
     */
    private var view: IssueOpenView? = null

    /**
     * Id of the issue most recently asked for. onIssueReadable opens a finished download only if
     * it matches, so a newer tap, or a cancel that sets it to null, lets an older download finish
     * without opening a reader.
     */
    val lastClickedIssueId = AtomicReference<String?>("")
    /**
     * Ids currently being opened, in a synchronized set because dialog coroutines and download
     * callbacks reach it from other threads. openIssue ignores a tap whose id is in it, and the
     * exit paths remove the id so the issue can be tapped again.
     */
    val openingIssueIds = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Set when the details call failed with an OAuth2ApiException and the open is retried.
     * onNotAuthorized then skips the automatic logout, passes the flag to invalidAboHandler and
     * resets it to false.
     */
    private var isOAuth2AutoLogout = false

    companion object

    /** A download that failed releases the view. */
    internal fun onDownloadFailed() = closeView(wasIssueOpened = false)

    /**
     * Drops the view reference. The issue bottom sheet is closed first only when a reader was
     * actually opened and accessibility mode is off; otherwise the sheet is not closed here.
     */
    private fun closeView(wasIssueOpened: Boolean = false) {
        if (wasIssueOpened && !preferencesHelper.getIsAccessibilityModeActivated()) {
            view?.closeIssueBottomSheet()
        }
        view = null
    }

    /**
     * Fetches issue details on the IO dispatcher and branches three ways: an authorized response
     * goes to the download checks, an unauthorized one to logout and invalidAboHandler handling,
     * and a failed call to handleIssueDetailsError. It runs after openIssue has registered the id
     * and shown the spinner.
     */
    internal suspend fun doIssueDetails(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        invalidAboHandler: ((IssueResponse, AuthErrorResult, Boolean) -> Unit)?
    ) {
        Logger.debug("IssueOpen -> doIssueDetails($issueId) - issueOpenMetaData: $issueOpenMetaData)")
        val issueDetailsResult = withContext(Dispatchers.IO) {
            dataManager.getIssueDetails(issueId, loginHelper)
        }
        when (issueDetailsResult) {
            is RemoteResult.Success<IssueDetailsResponseWrapper> -> {

                val issueDetailsResponse = issueDetailsResult.data

                Logger.logDebug("IssueOpen -> doIssueDetails($issueId) - Issue details response: $issueDetailsResponse")

                // isAuthorized comes from the server response, not from the local login state, so
                // a logged-in user can still land in onNotAuthorized.
                if (issueDetailsResponse.isAuthorized) {
                    onAuthorized(issueId, issueOpenMetaData, issueDetailsResponse)
                } else {
                    onNotAuthorized(issueId, issueDetailsResponse, invalidAboHandler)
                }
            }

            is RemoteResult.Failure -> {
                val e = issueDetailsResult.exception
                Logger.warn(e, "IssueOpen -> doIssueDetails($issueId): Issue details call failed.")
                handleIssueDetailsError(e, issueId, issueOpenMetaData, invalidAboHandler)
            }
        }
    }

    /**
     * Asks the server to resolve the device limit after the user confirms the device-limit dialog.
     * The result is only logged, and nothing here reopens the issue.
     */
    internal suspend fun ensureAboDeviceLimit() {
        Logger.debug("IssueOpen -> ensureAboDeviceLimit()")
        val result = dataManager.ensureAboDeviceLimit()
        when (result) {
            is RemoteResult.Success<*> -> {
                Logger.debug("IssueOpen -> ensureAboDeviceLimit() - onComplete")
            }
            is RemoteResult.Failure -> {
                val e = result.exception
                Logger.error(e, "IssueOpen -> ensureAboDeviceLimit() - There was an error")
            }
        }
    }

    /**
     * Common failure path for the details call and for the cover lookup in openIssue. The id is
     * freed and the spinner hidden before dispatching, so a second tap can start over even while
     * an error message is shown. Exceptions of any other type reach no handler, and the view is
     * kept.
     */
    private suspend fun handleIssueDetailsError(
        e: Throwable,
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        invalidAboHandler: ((IssueResponse, AuthErrorResult, Boolean) -> Unit)?
    ) {

        openingIssueIds.remove(issueId)

        // Stop loading
        showCenterSpinner(issueId, false)

        if (e is RetrofitException) {
            handleRetrofitException(issueId, e)
        } else if (e is OAuth2ApiException) {
            handleOauth2ApiException(issueId, issueOpenMetaData, invalidAboHandler)
        }
    }

    /**
     * Retries the whole open after the OAuth2 failure, with the flag set so the not-authorized
     * branch does not log the user out. openIssue returns early for ids still in openingIssueIds,
     * so the id has to be gone before the retry.
     */
    private suspend fun handleOauth2ApiException(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        invalidAboHandler: ((IssueResponse, AuthErrorResult, Boolean) -> Unit)?
    ) {
        Logger.debug("IssueOpen -> handleOauth2ApiException($issueId), issueOpenMetaData: $issueOpenMetaData)")
        isOAuth2AutoLogout = true
        openingIssueIds.remove(issueId)
        openIssue(issueId, issueOpenMetaData, view, invalidAboHandler)
    }

    /**
     * Maps a Retrofit failure to UI feedback. An unknown host shows Pending, a 403 is parsed for a
     * device-limit error, and 404 and 422 close the bottom sheet and show a message. Any other
     * failure is only logged, and every branch ends in closeView(false).
     */
    private fun handleRetrofitException(issueId: String, e: RetrofitException) {
        Logger.error(e, "IssueOpen -> handleRetrofitException($issueId)")

        // Only a NETWORK failure caused by UnknownHostException shows the Pending state. Other
        // network failures match no branch and are only logged.
        if (e.kind == RetrofitException.Kind.NETWORK && e.cause is UnknownHostException) {
            val toastMessage = IssueOpenState.Pending
            view?.showErrorMessage(toastMessage)
        } else if (e.response != null && e.response?.code() == 403) {
            try {
                val errorBodyMessage: ApiErrorResponse? = e.parseErrorBody()
                // forbidden_devicelimit is the only 403 error code with its own dialog: confirm
                // calls ensureAboDeviceLimit on a new IO coroutine, and cancel logs the user out
                // locally. Any other 403 shows the server message, or "Unknown Error 403" when the
                // body has none.
                if (errorBodyMessage?.error == "forbidden_devicelimit") {
                    Logger.error(e, "IssueOpen -> handleRetrofitException($issueId) - forbidden_device_limit")
                    view?.showDeviceLimitDialog(
                        onPositiveButtonClick = { onEnsureDeviceLimit(issueId, this) },
                        onNegativeButtonClick = { onEnsureDeviceLimitCanceled(issueId, this) }
                    )
                } else {
                    val message = errorBodyMessage?.message ?: "Unknown Error 403"
                    view?.showErrorMessage(IssueOpenState.Other(message))
                }
            } catch(e: IOException) {
                // If the body cannot be parsed, no message is shown, and closeView below still
                // runs.
                Logger.error(e, "IssueOpen -> handleRetrofitException($issueId) - Parsing error body of failed")
            }
        } else if (e.response != null && e.response?.code() == 404) {
            Logger.error(e, "IssueOpen -> handleRetrofitException($issueId) - Error response code is 404")
            view?.closeIssueBottomSheet()
            view?.showErrorMessage(IssueOpenState.Completed)
        } else if (e.response != null && e.response?.code() == 422) {
            Logger.error(e, "IssueOpen -> handleRetrofitException($issueId) - Error response code is 422")

            view?.closeIssueBottomSheet()
            // Show the message of the first error detail of the response error body.
            val detailMessage = try {
                e.parseErrorBody()?.details?.firstOrNull()?.message
            } catch (ioe: IOException) {
                Logger.error(ioe, "IssueOpen -> handleRetrofitException($issueId) - Parsing error body of failed")
                null
            }
            view?.showErrorMessage(
                IssueOpenState.Other(detailMessage ?: "Unknown Error 422")
            )
        }

        // Runs for every status, unmatched ones included, so the view is dropped after any
        // Retrofit error even when nothing was shown.
        closeView(false)
    }

    /**
     * The scope is created here and not kept, so the device-limit call runs to completion on IO
     * regardless of the view, which was already dropped after the dialog was shown.
     */
    private fun onEnsureDeviceLimit(issueId: String, issueOpener: IssueOpener) {
        Logger.debug("IssueOpen -> handleRetrofitException($issueId) - Ensure device limit selected in dialog")
        CoroutineScope(Dispatchers.IO).launch {
            issueOpener.ensureAboDeviceLimit()
        }
    }

    /**
     * Declining the device-limit resolution logs the user out locally, with neither a statistic
     * event nor a logout message.
     */
    private fun onEnsureDeviceLimitCanceled(issueId: String, issueOpener: IssueOpener) {
        Logger.debug("IssueOpen -> handleRetrofitException($issueId) - Ensure device limit dialog canceled")
        issueOpener.loginHelper.logoutUserLocally2(sendStatisticEvent = false, sendLogoutMessage = false)
    }

    /**
     * True when the free space is below the zip size plus 20. For example, zipBytes 1000 and
     * availableSpace 1015 give 1015 < 1020, so the not-enough-space dialog is shown. Only
     * foreground opens check this.
     */
    private fun isNotEnoughDownloadSpace(issueDetailsResponseWrapper: IssueDetailsResponseWrapper): Boolean {
        return fileUtil.availableSpace < (issueDetailsResponseWrapper.issue.zipBytes + 20)
    }

    /**
     * With no download URLs the open ends with the Completed message. Otherwise the tapped id is
     * aligned with the server's id, and then either the space and size checks with their dialogs
     * run (foreground) or the download starts unless the issue is already readable (background).
     * The registration at the end runs on both paths, but not when there are no URLs.
     */
    private suspend fun onAuthorized(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        issueDetails: IssueDetailsResponseWrapper
    ) {
        Logger.debug("IssueOpen -> onAuthorized($issueId)")
        if (issueDetails.downloadUrls.isNullOrEmpty()){

            Logger.warn("IssueOpen -> onAuthorize($issueId) - no downloadUrls")

            showCenterSpinner(issueId, false)
            view?.showErrorMessage(IssueOpenState.Completed)
            closeView(wasIssueOpened = false)
            return
        }

        // The server may answer with a different issue id than the one tapped. lastClickedIssueId
        // takes the server id so onIssueReadable accepts the finished download, and the tapped id
        // leaves openingIssueIds.
        if (issueId != issueDetails.issue.issueId) {
            Logger.debug("IssueOpen -> onAuthorized($issueId) - issueDetails call has given back another issueId, replacing last clicked issue id with ${issueDetails.issue.issueId}")

            openingIssueIds.remove(issueId)

            lastClickedIssueId.set(issueDetails.issue.issueId)
        }

        // Foreground opens go through the space and size checks with their dialogs, while
        // background push downloads show no dialog.
        if (!issueOpenMetaData.isBackgroundDownload){

            if (isNotEnoughDownloadSpace(issueDetails)) {
                Logger.debug("IssueOpen -> onAuthorized($issueId) -> isNotEnoughDownloadSpace()")
                showCenterSpinner(issueDetails.issue.issueId, false)
                if (issueId != issueDetails.issue.issueId) {
                    // The issue id from the click and the issue id from the issue details can be
                    // different, so reset both
                    showCenterSpinner(issueId, false)
                }
                openingIssueIds.remove(issueId)
                view?.showNotEnoughDownloadSpaceDialog()
                closeView(wasIssueOpened = false)
            } else if (shouldWarnAboutDownloadSize(issueDetails)) {
                Logger.debug("IssueOpen -> onAuthorized($issueId) -> shouldWarnAboutDownloadSize()")
                view?.showDownloadSizeWarningDialog(
                    issueDetails,
                    onPositiveButtonClick = { onDownloadSizeWarningConfirmed(issueId, this, issueOpenMetaData, issueDetails) },
                    onNegativeButtonClick = { onDownloadSizeWarningCancelled(issueId, this, issueDetails) }
                )
            } else {
                startDownload(issueOpenMetaData, issueId, issueDetails)
            }

        } else {
            Logger.debug("IssueOpen -> onAuthorized($issueId) - Is background download via push (issue: $issueId)")
            // A background push does not re-download an issue whose server id is already readable.
            // In that case the view and the spinner are left as they are.
            val alreadyDownloaded = dataManager.databaseHelper.isIssueReadable(issueDetails.issue.issueId)
            if (alreadyDownloaded) {
                Logger.warn("IssueOpen -> Push -> BackgroundPushWorker Issue (${issueDetails.issue.issueId}): already downloaded -> stop")
            } else {
                startDownload(issueOpenMetaData, issueId, issueDetails)
            }
        }

        // Runs on a detached IO coroutine after any branch above, including the not-enough-space
        // case and a pending size dialog, as long as keySettingsAbonummer is not empty.
        if (preferencesHelper.keySettingsAbonummer.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                lorsaNixHelper.registerBookmarkDevice(preferencesHelper.keySettingsAbonummer, { handleBookmarks(it) })
            }
        }

    }

    /**
     * Positive button of the size warning. The dialog callback is not a suspend context, so
     * startDownload is launched on a new IO coroutine.
     */
    private fun onDownloadSizeWarningConfirmed(
        issueId: String,
        issueOpener: IssueOpener,
        issueOpenMetaData: IssueOpenMetaData,
        issueDetails: IssueDetailsResponseWrapper
    ) {
        Logger.debug("IssueOpen -> onAuthorized($issueId) - showDownloadSizeWarningDialog: onPositiveButtonClick")
        CoroutineScope(Dispatchers.IO).launch {
            issueOpener.startDownload(issueOpenMetaData, issueId, issueDetails)
        }
    }

    /**
     * Negative button of the size warning. It hides the spinners for both ids, sets
     * lastClickedIssueId to null so a download finishing later is not opened, and drops the view.
     * Only the server id is removed here, because onAuthorized already removed the tapped id when
     * the two differ.
     */
    private fun onDownloadSizeWarningCancelled(
        issueId: String,
        issueOpener: IssueOpener,
        issueDetails: IssueDetailsResponseWrapper
    ) {
        Logger.debug("IssueOpen -> onAuthorized($issueId) - showDownloadSizeWarningDialog: onNegativeButtonClick")
        issueOpener.showCenterSpinner(issueDetails.issue.issueId, false)
        if (issueId != issueDetails.issue.issueId) {
            // The issue id from the click and the issue id from the issue details can be
            // different, so reset both
            issueOpener.showCenterSpinner(issueId, false)
        }
        issueOpener.openingIssueIds.remove(issueDetails.issue.issueId)
        issueOpener.lastClickedIssueId.set(null)
        issueOpener.closeView(wasIssueOpened = false)
    }


    /**
     * Opens the finished issue only if lastClickedIssueId equals either the id the download was
     * started with or the issue's own id. For example, tap A, the server answers B, then the user
     * taps C: lastClickedIssueId is C, neither id matches, and the view is closed without opening
     * anything.
     */
    internal suspend fun onIssueReadable(issue: Issue, issueOpenMetaData: IssueOpenMetaData, tempIssueId: String) {

        if ((lastClickedIssueId.get() != tempIssueId) && (lastClickedIssueId.get() != issue.id)) {

            Logger.debug("IssueOpen -> onIssueReadable(${issue.id}) - Last clicked issue ($lastClickedIssueId) is not equal to the issue to be opened (${issue.id}), cancel issue opening")
            closeView(wasIssueOpened = false)
            return
        }

        Logger.debug("IssueOpen -> onIssueReadable(${issue.id}) - Last clicked issue is equal to the issue to be opened")

        // The download calls back on its own thread; the reader dialog and the readers open on the main thread.
        withContext(Dispatchers.Main) { openWithContentType(issue.id, issueOpenMetaData) }
    }

    /**
     * Handles a response that is not authorized. It logs a stats event, logs a logged-in user out
     * only for AUTH_ERROR outside an OAuth2 retry, and hands the result code, customer error code
     * and message to invalidAboHandler. It then resets the retry flag and clears the spinner, the
     * opening id and the view in every case.
     */
    private suspend fun onNotAuthorized(
        issueId: String,
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
        invalidAboHandler: ((IssueResponse, AuthErrorResult, Boolean) -> Unit)?
    ) {
        Logger.debug("IssueOpen -> onNotAuthorized($issueId), aboResultCode=" + issueDetailsResponseWrapper.aboResultCode + ", " + "isOAuth2AutoLogout=" + isOAuth2AutoLogout + ", ")
        Logger.logDebug("IssueOpen -> onNotAuthorized($issueId), issueDetailsResponseWrapper: $issueDetailsResponseWrapper)")

        statsManager.logEvent(StatsEvent.IssueNotAuthorized, issueDetailsResponseWrapper.issue)

        // Checks if abo is expired and user is logged in -> logout user
        if (loginHelper.isLoggedIn) {
            if (isOAuth2AutoLogout) {
                Logger.debug("IssueOpen -> onNotAuthorized($issueId) and isOAuth2AutoLogout==true -> Do not auto-logout user")
            } else if (issueDetailsResponseWrapper.aboResultCode == "AUTH_ERROR") {
                Logger.debug("IssueOpen -> onNotAuthorized($issueId) and ${issueDetailsResponseWrapper.aboResultCode} -> Logout user")
                // Records whether app auth is enabled in the stored settings for this logout; a
                // null settings value counts as false.
                NativeAuthViewLauncher.ongoingOauth2Logout = dataManager.databaseHelper.getAboSettings()?.isAppAuthEnabled == true
                loginHelper.logoutUserLocally2(sendStatisticEvent = false, sendLogoutMessage = false)
            } else {
                Logger.debug("IssueOpen ->  onNotAuthorized($issueId) and ${issueDetailsResponseWrapper.aboResultCode} -> Do not auto-logout user")
            }
        }

        // If an output handler was supplied, Let it handle the case.
        if (invalidAboHandler != null) {
            val authErrorResult = AuthErrorResult(
                issueDetailsResponseWrapper.aboResultCode,
                issueDetailsResponseWrapper.aboCustomerErrorCode,
                issueDetailsResponseWrapper.aboErrorMessage
            )
            invalidAboHandler(issueDetailsResponseWrapper.issue, authErrorResult, isOAuth2AutoLogout)
        }

        // Reset after the handler has read it, so a later unrelated open is treated as a normal
        // one.
        isOAuth2AutoLogout = false

        showCenterSpinner(issueId, false)
        openingIssueIds.remove(issueId)
        closeView(false)
    }

    /**
     * The news item comes from the request, or else from the last article id stored for this issue
     * under "HTML". The two flags passed are isIssueHtml and its negation. closeView(true) also
     * closes the bottom sheet unless accessibility mode is on.
     */
    private fun openInArticleReader(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        isIssueHtml: Boolean
    ) {
        Logger.debug("IssueOpen -> openWithContentType($issueId) - open in ArticleReader")
        val newsItemId: String?
        if (!issueOpenMetaData.newsItemId.isNullOrEmpty()) {
            newsItemId = issueOpenMetaData.newsItemId
        } else {
            // get last opened newsItemId
            newsItemId = preferencesHelper.getLastClickedArticleId("HTML", issueId)
        }

        view?.openArticleReader(issueId, newsItemId, isIssueHtml, !isIssueHtml, issueOpenMetaData.callingSource)
        closeView(true)
    }

    private fun openDorlaNor(issueId: String) {
        view?.openDorlaNor(issueId)
        closeView(true)
    }

    /**
     * Opens the audio player for a given news item, otherwise the accessibility issue screen. The
     * view is closed with false, so the bottom sheet stays open.
     */
    internal fun openAccessibilityReader(issueId: String, newsItemId: String?) {
        if (!newsItemId.isNullOrEmpty()) {
            view?.openAccessibilityAudioPlayer(issueId, newsItemId)
        } else {
            view?.openAccessibilityIssue(issueId)
        }

        closeView(false)
    }

    /**
     * Positive choice in the updated-version dialog. The previous local ids go to issueLoader with
     * 0L, then details for the tapped id are requested on a Main coroutine; an empty list skips
     * the loader call.
     */
    private fun onUpdateLocalIssue(
        issueId: String,
        issues: List<String>,
        issueOpenMetaData: IssueOpenMetaData,
        invalidAboHandler: ((IssueResponse, AuthErrorResult, Boolean) -> Unit)?
    ) {

        Logger.debug("IssueOpen -> openIssue($issueId) - onUpdateLocalIssue()")
        // delete previous issues in any case
        if (issues.isNotEmpty()) {
            issueLoader.launchIssueLoading(issues, 0L)
        }
        CoroutineScope(Dispatchers.Main).launch {
            loadIssue(issueId, issueOpenMetaData, invalidAboHandler)
        }
    }

    /**
     * Negative choice in the updated-version dialog. It frees the tapped id and hides its spinner,
     * then runs openIssue for the previous local id, which becomes lastClickedIssueId.
     */
    private fun onOpenOutdatedLocalIssue(issueId: String, previousTempIssueId: String, issueOpenMetaData: IssueOpenMetaData) {
        Logger.debug("IssueOpen -> openIssue($issueId) - onOpenOutdatedLocalIssue()")
        openingIssueIds.remove(issueId)
        showCenterSpinner(issueId, false)
        CoroutineScope(Dispatchers.Main).launch {
            openIssue(previousTempIssueId, issueOpenMetaData)
        }
    }

    /**
     * The page id comes from the request, or else from the last id stored for the issue under
     * "PDF". pagePosition is passed through unchanged, so it may be null or -1.
     */
    private fun openPdfReader(issueId: String, issueOpenMetaData: IssueOpenMetaData) {
        Logger.debug("IssueOpen -> openWithContentType($issueId) - openPDFReader")

        val pageId: String?
        if (!issueOpenMetaData.pageId.isNullOrEmpty()) {
            pageId = issueOpenMetaData.pageId
        } else {
            // get last opened pageId
            pageId = preferencesHelper.getLastClickedArticleId("PDF", issueId)
        }
        val pageIndex = issueOpenMetaData.pagePosition
        view?.openPdfReader(issueId, pageId, pageIndex)
        closeView(true)
    }

    /**
     * Result handlers of the reader-switch dialog. remember stores the choice as the preferred
     * reader and logs a settings event, so later opens no longer match the AlwaysAsk branch.
     */
    private fun openDorlaNorViaDialog(issueId: String, remember: Boolean) {
        Logger.debug("IssueOpen -> openWithContentType($issueId) - open DorlaNor (via Dialog)")
        if (remember) {
            setPreferredReader(ReaderType.DorlaNor)
        }
        openDorlaNor(issueId)
    }

    private fun openPdfReaderViaDialog(issueId: String, issueOpenMetaData: IssueOpenMetaData, remember: Boolean) {
        if (remember) {
            setPreferredReader(ReaderType.PDFReader)
        }
        openPdfReader(issueId, issueOpenMetaData)
    }

    private fun setPreferredReader(readerType: ReaderType) {
        preferencesHelper.setPreferredReaderType(readerType)

        statsManager.logStatsWrapper(StatsWrapperSettingsPreferredReader(
            StatsEvent.SettingChangedPreferredReader
        ))
    }

    /**
     * Warns only when the option is on, no Wi-Fi is available, and zipBytes is strictly greater
     * than the limit returned by the getter called with 20971520L. For example, with a limit of
     * 20971520, a zipBytes of 20971521 warns while an equal size does not.
     */
    private fun shouldWarnAboutDownloadSize(issueDetailsResponse: IssueDetailsResponseWrapper): Boolean {
        if (!preferencesHelper.getKeySettingsDownloadSizeOption()) {
            // Download size limit feature is disabled
            return false
        }

        if (networkHelper.isWifiConnectionAvailable()) {
            // Download size limit feature doesn't apply to Wi-Fi downloads.
            return false
        }

        // Does the Issue exceed the user's download size limit?
        val downloadSizeLimit = preferencesHelper.getKeySettingsDownloadSize(20971520L)
        return issueDetailsResponse.issue.zipBytes > downloadSizeLimit
    }

    /**
     * Spinner state is posted on IssueEventBus, keyed by issue id, rather than sent through the
     * view, so it does not depend on a view being set.
     */
    private fun showCenterSpinner(issueId: String, show: Boolean) {
        Logger.debug("IssueOpen -> showCenterSpinner ($issueId): show=$show")

        IssueEventBus.post(IssueEvent.CenterSpinner(issueId, show))
    }

    /**
     * Runs checkPreviousIssueJob on IO. A non-null pair gives the previous local ids, later passed
     * to issueLoader, and an id that openIssue can open instead.
     */
    private suspend fun checkPreviousIssue(issues: List<String>): Pair<List<String>, String>? {
        return withContext(Dispatchers.IO) {
            checkPreviousIssueJob(issues)
        }
    }

    /**
     * Moves the bookmarks stored under the old id onto matching news items of the new issue.
     * Matched bookmarks are reinserted with the new ids and their old row deleted, and unmatched
     * ones are collected for a dialog. If the new issue has no news items, the open stops.
     */
    internal suspend fun changeBookmarksIfIssueIsUpdated(
        issue: Issue,
        tempIssueId: String,
        issueOpenMetaData: IssueOpenMetaData
    ) {
        val newIssueId = issue.id

        Logger.debug("IssueOpen -> changeBookmarksIfIssueIsUpdated issueId=$newIssueId, oldIssueId=$tempIssueId")

        val notFoundBookmarks = ArrayList<String>()
        // Holds the metadata rewritten to the new news item id when the item being opened was
        // bookmarked. It is a Ref so the dialog callback reads the value set inside the loop.
        val issueOpenMetaDataLocal = Ref.ObjectRef<IssueOpenMetaData?>()
        // Set to false when the opened item is among the matched bookmarks, and passed to the
        // delete-bookmark dialog.
        var addNewIssue = true

        val newsItems = dataManager.databaseHelper.getIssueById(issue.id)
        if (newsItems.isEmpty()) {
            Logger.warn("IssueOpen -> changeBookmarksIfIssueIsUpdated: newsItems are empty")
            showCenterSpinner(newIssueId, false)
            closeView(false)
            return
        }
        val oldBookmarks = dataManager.databaseHelper.getItemsAsync(tempIssueId)
        oldBookmarks.forEach { oldBookmark ->

            val oldBookmarkId = oldBookmark.newsItemId

            var newsItem: NewsItem? = null
            for (item in newsItems) {
                // The first item whose title and lead, joined by a comma, equal the bookmark's
                // name and lead joined the same way is taken.
                if (item.title + "," + item.lead == oldBookmark.newsItemName + "," + oldBookmark.newsItemLead) {
                    newsItem = item
                    break
                }
            }

            // debug logging
            Logger.debug("IssueOpen -> changeBookmarksIfIssueIsUpdated oldBookmarkId=$oldBookmarkId, " +
                    "newsItemId=${newsItem?.id}, tempNewsItemId=${issueOpenMetaData.newsItemId}")

            if (newsItem != null) {
                if (oldBookmarkId == issueOpenMetaData.newsItemId) {
                    // if the opened newsItem (or an updated version of this item) is within the bookmarks,
                    // no problem, the newsItem will open automatically
                    issueOpenMetaDataLocal.element = issueOpenMetaData.copy(newsItemId = newsItem.id)
                    addNewIssue = false
                }

                // The same bookmark object is pointed at the new issue, page and item ids and
                // inserted, then the row under the old item id is deleted.
                oldBookmark.issueId = newsItem.owningIssueId
                oldBookmark.newsItemId = newsItem.id
                oldBookmark.pageId = newsItem.pageId
                dataManager.databaseHelper.insertBookmark(oldBookmark)
                dataManager.databaseHelper.deleteById(oldBookmarkId)

                Logger.debug("IssueOpen -> changeBookmarksIfIssueIsUpdated updated: ${oldBookmark.newsItemId}")
            } else {
                Logger.debug("IssueOpen -> changeBookmarksIfIssueIsUpdated not found: ${oldBookmark.newsItemId}")
                notFoundBookmarks.add(oldBookmark.newsItemId)
            }
        }

        // With unmatched bookmarks the open waits for the delete-bookmark dialog, whose callback
        // continues through downloadIssues on Main; without that callback nothing opens here.
        if (notFoundBookmarks.isNotEmpty()) {

            Logger.debug("IssueOpen -> changeBookmarksIfIssueIsUpdated(): show deleteBookmarks dialog")
            view?.showDeleteBookmarkDialog(notFoundBookmarks.size, addNewIssue) {
                launchDownloadIssues(notFoundBookmarks, this, issue, issueOpenMetaDataLocal, issueOpenMetaData, newIssueId)
            }
        } else {
            Logger.debug("IssueOpen -> changeBookmarksIfIssueIsUpdated($newIssueId): no bookmarks to delete")
            // Uses the rewritten metadata when the opened item was matched. tempIssueId is the new
            // id, so the lastClickedIssueId check compares only against the new issue id.
            onIssueReadable(issue, issueOpenMetaData = issueOpenMetaDataLocal.element ?: issueOpenMetaData, tempIssueId = newIssueId)
        }
    }

    /**
     * Bridges the dialog callback into a Main coroutine for downloadIssues, passing both the Ref
     * and the original metadata.
     */
    private fun launchDownloadIssues(
        notFoundBookmarks: ArrayList<String>,
        issueOpener: IssueOpener,
        issue: Issue,
        issueOpenMetaData: Ref.ObjectRef<IssueOpenMetaData?>,
        issueOpenMetaDataFinal: IssueOpenMetaData,
        newIssueId: String
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            issueOpener.downloadIssues(notFoundBookmarks, issue, issueOpenMetaData, issueOpenMetaDataFinal, newIssueId)
        }
    }

    /*
        OPEN ISSUE
     */
    suspend fun openWithContentType(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData
    ) {
        // Logs an open event even for background downloads, which return right after. In normal
        // mode it reads the add-on data from the database; in accessibility mode it opens the
        // accessibility reader only once the issue is fully downloaded. The reader is then chosen
        // in this order: page request, news item request, DorlaNor dialog or preference, HTML or
        // article preference, and otherwise PDF.
        Logger.debug("IssueOpen -> openWithContentType($issueId), issueOpenMetaData: $issueOpenMetaData)")

        // issue is opened, now remove from openingIssueIds list
        openingIssueIds.remove(issueId)

        statsManager.logStatsWrapper(ArticleStatsEvent(StatsEvent.IssueOpen, issueId))

        if (issueOpenMetaData.isBackgroundDownload){
            return
        }

        var hasSubIssueAddons: Boolean
        var documentType: String
        // In accessibility mode the spinner is not hidden here, and the add-on lookups are
        // skipped.
        if (!preferencesHelper.getIsAccessibilityModeActivated()) {
            showCenterSpinner(issueId, false)
            hasSubIssueAddons = dataManager.databaseHelper.getSubIssueAddOns(issueId)
            documentType = dataManager.databaseHelper.getBlockAddOns(issueId)
        } else {
            // The Boolean from deleteCacheObjectByUrl is used as the fully-downloaded flag; false
            // returns without opening anything.
            val fullyDownloaded = dataManager.databaseHelper.deleteCacheObjectByUrl(issueId)
            if (!fullyDownloaded) {
                Logger.debug("IssueOpen -> openWithContentType($issueId): Issue is not fully downloaded and user enabled accessibility mode - wait for issue fully downloaded")
                return
            } else {
                Logger.debug("IssueOpen -> openWithContentType($issueId) - open in accessibility reader")
                openAccessibilityReader(issueId, issueOpenMetaData.newsItemId)
                return
            }
        }

        // Any document type string that does not contain "PDF" counts as HTML-only.
        val isIssueHtml = !documentType.contains("PDF")

        val dorlaNorFeatureEnabled = clientSettingsHelper.settings.dorlaNorAvailable
        val hasIssueDorlaNor = dataManager.databaseHelper.getPageAddOns(issueId)
        val hasNewsItemId = issueOpenMetaData.newsItemId?.isNotEmpty() ?: false
        // A non-empty pageId counts as a page request; otherwise any pagePosition other than null
        // and -1 does. For example, pageId null with pagePosition 0 gives true, and pagePosition
        // -1 gives false.
        val hasPageId = if (issueOpenMetaData.pageId?.isNotEmpty() == true) {
            true
        } else
            if (issueOpenMetaData.pagePosition != null) {
                issueOpenMetaData.pagePosition != -1
            } else {
                false
            }
        val preferredReaderType = preferencesHelper.getPreferredReaderType()
        // With DorlaNor enabled, the article reader is preferred only when the preferred reader is
        // ArticleReader; otherwise the viewer-type preference decides. Both cases need
        // hasSubIssueAddons.
        val preferredReaderTypeArticle = if (hasSubIssueAddons && dorlaNorFeatureEnabled) {
            preferredReaderType == ReaderType.ArticleReader
        } else {
            hasSubIssueAddons && (preferencesHelper.getPreferredViewerType() == "PREFERRED_VIEWER_TYPE_HTML")
        }

        val debugLog = "IssueOpen -> openWithContentType($issueId)" +
                " - openNewsItem:$hasNewsItemId, openPage:$hasPageId, hasNewsItems:$hasSubIssueAddons," +
                " isHtmlOnly:$isIssueHtml, dorlaNorAvailable: $dorlaNorFeatureEnabled, hasIssueDorlaNor: $hasIssueDorlaNor," +
                " preferredReader: $preferredReaderType, preferredReaderTypeArticle: $preferredReaderTypeArticle"
        Logger.debug(debugLog)

        // PdfReader is opened if a specific page was tapped, or
        // if reader type is defined by user/article reader is not available/no html articles available
        if (hasPageId) {
            // A page request wins over a news item request, and both win over the preferred reader
            // setting.
            openPdfReader(issueId, issueOpenMetaData)
        } else if (hasNewsItemId) {
            openInArticleReader(issueId, issueOpenMetaData, isIssueHtml)
        } else if (dorlaNorFeatureEnabled && hasIssueDorlaNor && preferredReaderType == ReaderType.AlwaysAsk) {

            Logger.debug("IssueOpen -> openWithContentType($issueId) - showReaderSwitchDialog")

            // AlwaysAsk shows the reader dialog. The view stays set until a button is pressed,
            // because both handlers end in closeView(true).
            view?.showReaderSwitchDialog(
                onPositiveButtonClick = { remember -> openDorlaNorViaDialog(issueId, remember) },
                onNegativeButtonClick = { remember -> openPdfReaderViaDialog(issueId, issueOpenMetaData, remember) }
            )
        } else if (dorlaNorFeatureEnabled && hasIssueDorlaNor && preferredReaderType == ReaderType.DorlaNor) {
            Logger.debug("IssueOpen -> openWithContentType($issueId) - open DorlaNor")
            openDorlaNor(issueId)
        } else if (isIssueHtml || preferredReaderTypeArticle) {
            openInArticleReader(issueId, issueOpenMetaData, isIssueHtml)
        } else {
            openPdfReader(issueId, issueOpenMetaData)
        }
    }

    /**
     * Opens the issue if it is on the device, otherwise checks for previous local versions
     * and requests the issue details to download it.
     */
    override suspend fun openIssue(
        clickedIssueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        view: IssueOpenView?,
        invalidAboHandler: ((IssueResponse, AuthErrorResult, Boolean) -> Unit)?
    ) {
        // The tap and the view are recorded before the duplicate check, so even an ignored repeat
        // tap replaces the stored view.
        lastClickedIssueId.set(clickedIssueId)

        this.view = view

        Logger.debug("IssueOpen -> openIssue($clickedIssueId) - " +
                "issueOpenMetaData:$issueOpenMetaData, invalidAboHandler:$invalidAboHandler)")

        if (openingIssueIds.contains(clickedIssueId)) {
            // The issue is already being opened, so additional taps are ignored.
            Logger.debug("IssueOpen -> openIssue($clickedIssueId) - Issue is already being requested")
            return
        }
        // Only one open is tracked. A tap on another issue clears the set, so an earlier issue
        // still downloading no longer blocks anything and is dropped later by the
        // lastClickedIssueId check.
        openingIssueIds.clear()
        openingIssueIds.add(clickedIssueId)

        showCenterSpinner(clickedIssueId, true)

        // A locally readable issue skips the network entirely.
        if (dataManager.databaseHelper.isIssueReadable(clickedIssueId)) {
            // user clicked in first instance on an issue which is present on the device
            openWithContentType(clickedIssueId, issueOpenMetaData)
        } else {

            // The getCoverByKey result is the list that checkPreviousIssue searches locally. A
            // failure goes through the same error path as the details call.
            when (val response = dataManager.getCoverByKey(clickedIssueId)) {
                is RemoteResult.Success<List<String>> -> {
                    val coverByKey = response.data
                    val issueResult = checkPreviousIssue(coverByKey)
                    if (issueResult != null) {
                        // ask user if he wants to delete previous issue
                        val foundLocalPreviousIssue = issueResult.first
                        val previousTempIssueId = issueResult.second
                        Logger.debug("IssueOpen -> openIssue($clickedIssueId) - Found local previous issue")

                        // Foreground opens ask the user through the view. With no view the dialog
                        // cannot be shown, so details are requested directly and the old versions
                        // stay. Background opens pass the old ids to issueLoader without a dialog
                        // and continue.
                        if (!issueOpenMetaData.isBackgroundDownload) {
                            val currentView = this.view
                            if (currentView != null) {
                                currentView.showUpdatedIssueVersionDialog(
                                    onPositiveButtonClick = { onUpdateLocalIssue(clickedIssueId, foundLocalPreviousIssue, issueOpenMetaData, invalidAboHandler) },
                                    onNegativeButtonClick = { onOpenOutdatedLocalIssue(clickedIssueId, previousTempIssueId, issueOpenMetaData) }
                                )
                            } else {
                                Logger.debug("IssueOpen -> openIssue($clickedIssueId) - Did not found local previous issue")
                                doIssueDetails(clickedIssueId, issueOpenMetaData, invalidAboHandler)
                            }
                        } else {
                            // Delete the previous issues if this issue is downloaded from a background push
                            Logger.debug("IssueOpen -> openIssue($clickedIssueId) - Found local previous issue, but coming from background download -> deleting previous issues")
                            issueLoader.launchIssueLoading(foundLocalPreviousIssue)
                            // Continue download of new issue
                            doIssueDetails(clickedIssueId, issueOpenMetaData, invalidAboHandler)
                        }

                    } else {
                        Logger.debug("IssueOpen -> openIssue($clickedIssueId) - Did not found local previous issue")
                        doIssueDetails(clickedIssueId, issueOpenMetaData, invalidAboHandler)
                    }
                }

                is RemoteResult.Failure -> {

                    val e = response.exception
                    Logger.warn(e, "IssueOpen -> openIssue($clickedIssueId): getPreviousIssueIds call failed.")
                    handleIssueDetailsError(e, clickedIssueId, issueOpenMetaData, invalidAboHandler)
                }
            }

        }
    }

    /**
     * In accessibility mode the download is first announced on Main. Then a download item and a
     * callback holding this instance, the tapped id, the details and the metadata go to
     * downloadManager. It is also called from the confirm coroutine on IO.
     */
    suspend fun startDownload(
        issueOpenMetaData: IssueOpenMetaData,
        tempIssueId: String,
        issueDetails: IssueDetailsResponseWrapper
    ) {
        Logger.debug("IssueOpen -> startDownload($tempIssueId) with issueOpenMetaData: $issueOpenMetaData, clickedIssueId: $tempIssueId")
        Logger.logDebug("IssueOpen -> startDownload($tempIssueId) issueDetailsResponseWrapper: $issueDetails")
        // Start downloading the issue with the clicked issue id.
        if (preferencesHelper.getIsAccessibilityModeActivated()){
            withContext(Dispatchers.Main) {
                view?.announceAccessibilityDownload()
            }
        }
        val downloadItem = IssueDownloadItem(
            downloadInfo = issueDetails,
            isBackgroundDownload = issueOpenMetaData.isBackgroundDownload)
        val downloadCallback = IssueDownloadCallback(tempIssueId, this@IssueOpener, issueDetails, issueOpenMetaData)
        downloadManager.download(downloadItem, downloadCallback)
    }
}
