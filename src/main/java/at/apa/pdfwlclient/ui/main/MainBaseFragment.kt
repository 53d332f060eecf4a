/*
 * Base fragment for main screens. It turns issue clicks, deeplinks and push messages into logged
 * statistics and then opens an issue, a dialog, the in-app browser or another section of
 * MainActivity. Readable issues open through IssueOpenManager. Other issues are looked up through
 * the presenter, which calls back through the IssueView methods. When an invalid abo is reported,
 * the auth view opens with issueOpenLauncher, and its result goes to issueOpenActivityHandler.
 * onViewCreated attaches the presenter, onResume starts the push and deeplink collectors, onPause
 * stops them, and onDestroyView dismisses the alert dialog and detaches the presenter.
 */
package at.apa.pdfwlclient.ui.main

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import app.dashboard.IssuePresenter
import app.dashboard.IssueView
import app.data.DataManager
import app.data.NativeAuthViewLauncher
import app.issue.AuthErrorResult
import app.issue.IssueOpenCoordinator
import app.issue.IssueOpenManager
import app.issue.IssueOpenMetaData
import app.prefs.AppPreferences
import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperPush
import app.stats.wrapper.StatsWrapperShelfKey
import app.stats.wrapper.StatsWrapperVoucherCode
import app.stats.wrapper.AnalyticsEvent
import app.support.DateUtil
import app.support.UrlHelper
import app.support.dialogSnackbar
import app.support.fragmentSnackbar
import app.support.logDebug
import app.support.logInfo

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.Deeplink
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.submutationsdialog.SubmutationsDialog
import at.apa.pdfwlclient.whitelabel.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import events.DeeplinkHandler
import events.GeneralEvent as NavigationEvent
import events.PushHandler

import logging.Logger

import java.net.UnknownHostException

/**
 * Subclasses supply productId. Each lateinit collaborator must be assigned before its first use,
 * or Kotlin throws UninitializedPropertyAccessException. The presenter is first used in
 * onViewCreated.
 */
abstract class MainBaseFragment : BaseFragment(), IssueView {

    /**
     * Attached in onViewCreated and detached in onDestroyView. onIssueClick attaches it again if
     * it is detached when sub-issues must be loaded.
     */
    lateinit var mainBaseFragmentPresenter: IssuePresenter

    /**
     * Acts as the view for every IssueOpenManager call and receives the results that come back
     * through issueOpenLauncher.
     */
    lateinit var issueOpenActivityHandler: IssueOpenCoordinator

    lateinit var issueOpenManager: IssueOpenManager

    lateinit var urlHelper: UrlHelper

    lateinit var preferencesHelper: AppPreferences

    lateinit var statsManager: StatsManager

    lateinit var authViewManager: NativeAuthViewLauncher

    lateinit var dateUtil: DateUtil

    lateinit var dataManager: DataManager

    /**
     * Created once in showMaintenanceDialog and then reused, so repeated maintenance events show
     * the same instance. It is dismissed in onMaintenanceEvent when maintenance ends.
     */
    private var userGuidanceFragment: UserGuidanceBottomSheetFragment? = null
    private var alertDialog: AlertDialog? = null

    /**
     * A non-null job marks a running collector. onPause cancels both jobs and sets them back to
     * null so that onResume can start them again.
     */
    private var deeplinkJob: Job? = null
    private var pushJob: Job? = null


    /**
     * Registered in a property initializer, which runs while the fragment is constructed, before
     * it is created, as registerForActivityResult requires. The launcher is passed to the auth
     * view after an invalid abo, and the returned result is forwarded to the coordinator inside
     * lifecycleScope.
     */
    private val issueOpenLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        object : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                // Inside the object expression, this is the callback object, so the logged names
                // are those of the anonymous callback class and its superclass.
                Logger.i("onActivityResult (activityResultForIssueOpening) in " + this.javaClass.simpleName + "/" + this.javaClass.superclass.simpleName + " : " + result.resultCode + ", " + result.data)
                lifecycleScope.launch {
                    issueOpenActivityHandler.handleIssueOpeningResult(result)
                }
            }
        }
    )


    /**
     * Used only for the voucher auth view opened from a RedeemVoucher deeplink. Its callback only
     * logs the result code and data.
     */
    private val voucherLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            object : ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    Logger.i("onActivityResult (activityResultForVoucherOnlyAuthView) in " + this.javaClass.simpleName + "/" + this.javaClass.superclass.simpleName + " : " + result.resultCode + ", " + result.data)
                }
            }
        )

    /**
     * Passed as the tag argument whenever the auth view is opened after an invalid abo.
     */
    abstract val productId: String

    /**
     * The tag lookup must match the tag used in showSubIssuesDialog. While that dialog is visible,
     * the snackbar is attached to the dialog so it appears above it. Otherwise the fragment's own
     * snackbar is used.
     */
    override fun showToast(message: String) {
        val submutationsDialog =
            this.childFragmentManager.findFragmentByTag("SubmutationsDialog")
        if (submutationsDialog != null && submutationsDialog.isVisible) {
            Logger.i("## showSnackbar SubmutationsDialog is visible!")
            (submutationsDialog as DialogFragment).dialogSnackbar(message).show()
        } else {
            fragmentSnackbar(message).show()
        }
    }


    override fun onNavigationEvent(navigationEvent: NavigationEvent) {

    }

    /**
     * Looking up the tag first keeps a second SubmutationsDialog from opening. A dialog that is
     * already added under the tag blocks a new one even when it is not visible.
     */
    override fun showSubIssuesDialog(subIssues: List<IssueResponse>, mainIssue: IssueResponse) {
        val prev = this.childFragmentManager.findFragmentByTag("SubmutationsDialog")
        if (prev != null) {
            Logger.w("onGetSubIssues-> initDialogFragment: SubmutationsDialog already added, do not open second dialog.")
        } else {
            val submutationsDialog = SubmutationsDialog.newInstance(
                subIssues,
                mainIssue
            )
            submutationsDialog.show(
                this.childFragmentManager,
                "SubmutationsDialog"
            )
        }
    }

    /**
     * onDeepLink
     *
     * @param deepLink response with deeplink values
     */
    open fun onDeepLink(deepLink: Deeplink) {
        Logger.d("Deeplink -> MainBaseFragment.onDeepLink=$deepLink")
        // Each branch logs its statistics event before acting. For OpenIssue, a null issueId
        // becomes an empty string only in the statistics. The original null is passed on, so
        // openIssueWithParameters falls through to the backend lookup.
        when (deepLink) {
            is Deeplink.OpenIssue -> {
                val issueId = deepLink.issueId ?: ""
                statsManager.logStatsWrapper(
                    ArticleStatsEvent(
                        StatsEvent.DeeplinkUserClickedOnIssueDeeplink,
                        issueId,
                        null,
                        deepLink.pageId,
                        null,
                        false,
                        deepLink.newsItemId
                    )
                )
                openIssueWithParameters(
                    deepLink.issueId,
                    deepLink.pageId,
                    deepLink.newsItemId,
                    deepLink.mutation,
                    deepLink.date,
                    deepLink.pagePosition,
                )
            }

            is Deeplink.OpenShelf -> {
                val shelfKey = deepLink.shelfKey
                // A shelf deeplink without a key is ignored completely, with no statistics and no
                // navigation.
                if (shelfKey != null) {
                    statsManager.logStatsWrapper(
                        StatsWrapperShelfKey(
                            StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink,
                            shelfKey
                        )
                    )
                    // The presenter call runs in lifecycleScope, so it is cancelled when the
                    // fragment's lifecycle is destroyed.
                    lifecycleScope.launch {
                        mainBaseFragmentPresenter.onDeepLink(
                            requireActivity(),
                            shelfKey
                        )
                    }
                }
            }

            is Deeplink.RedeemVoucher -> {
                val voucherToken = deepLink.voucherToken
                // A null or empty voucher token skips both the statistics and the auth view.
                if (voucherToken != null && voucherToken.isNotEmpty()) {
                    statsManager.logStatsWrapper(
                        StatsWrapperVoucherCode(
                            StatsEvent.DeeplinkUserClickedOnVoucherDeeplink,
                            voucherToken
                        )
                    )
                    // The auth view's result returns to voucherLauncher, which only logs it.
                    authViewManager.openVoucherAuthView(
                        requireActivity(),
                        voucherLauncher,
                        voucherToken
                    )
                }
            }

            is Deeplink.OpenNews -> {
                val newsTickerGuid = deepLink.newsTickerChannelGuid
                if (newsTickerGuid != null && newsTickerGuid.isNotEmpty()) {
                    statsManager.logStatsWrapper(
                        AnalyticsEvent(
                            StatsEvent.DeeplinkUserClickedOnNewsDeeplink
                        )
                    )
                    val activity = requireActivity()
                    // The news ticker is opened only when the host activity is MainActivity. With
                    // any other host, the statistics are logged and nothing else happens.
                    if (activity is MainActivity) {
                        activity.changeToNewsTicker(
                            deepLink.newsTickerChannelGuid,
                            deepLink.newsTickerItemGuid
                        )
                    }
                }
            }
        }
    }

    /***
     * onIssueClick
     * @param issueModel the clicked issue
     */
    fun onIssueClick(
        issueModel: IssueResponse,
        hasInternalViewEnter: Boolean
    ) {
        // *** statistic ***
        statsManager.logEvent(StatsEvent.IssueSelectedByUser, issueModel)

        // The sub-issue dialog path needs all three conditions. For example, with
        // hasInternalViewEnter = false, an issue that has sub-issues still goes straight to
        // openIssueWithAboCheck. The result of loadSubIssues comes back through
        // showSubIssuesDialog.
        if (hasInternalViewEnter && issueModel.hasSubIssues && !issueModel.isReadable) {
            // get sub issues  & issue to show dialog

            if (!mainBaseFragmentPresenter.isViewAttached()) {
                // The presenter may have been detached in onDestroyView, and attaching it again
                // lets loadSubIssues call back into this view.
                mainBaseFragmentPresenter.attachView(this)
            }

            lifecycleScope.launch {
                mainBaseFragmentPresenter.loadSubIssues(issueModel)
            }
        } else {
            openIssueWithAboCheck(issueModel)
        }

        Logger.i("onIssueClick issueModel-id: " + issueModel.issueId)
        Logger.logDebug("onIssueClick issueModel: " + issueModel)
    }

    /**
     * onMaintenanceHidden
     *
     * Called when maintenance mode has ended.
     */
    open fun onMaintenanceHidden() {

    }

    // ######### PUSH

    open fun onPush(push: Push) {
        Logger.d("Push -> onPush: $push")

        // The dispatch matches exact type strings. An unknown pushType does nothing, not even
        // cancel its notification, although the collector still calls PushHandler.consume
        // afterwards.
        when (push.pushType) {
            "PUSHTYPE_LIVECONTENT" -> {
                statsManager.logStatsWrapper(
                    StatsWrapperPush(
                        StatsEvent.PushUserClickedOnLivecontentNotification, push.message,
                        null, push.image.isNotEmpty()
                    )
                )
                // The clicked notification is removed from the status bar before any dialog or
                // navigation.
                cancelPushNotifications(push.notificationManagerId)

                // Only the most recent dialog is kept here, so onDestroyView dismisses that one. A
                // later push dismisses the earlier dialog before replacing the reference.
                alertDialog?.dismiss()
                // With setCancelable(false), only the buttons close the dialog. OK switches
                // MainActivity to live content with null arguments, and Cancel only dismisses.
                alertDialog = AlertDialog.Builder(requireActivity())
                    .setMessage(getText(R.string.push_changeto_livecontent))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok) { dialog, id ->
                        dialog.dismiss()
                        val activity = requireActivity()
                        if (activity is MainActivity) {
                            activity.changeToLiveContent(null, null)
                        }
                    }
                    .setNegativeButton(R.string.cancel) { dialog, id -> dialog.dismiss() }
                    .create()
                // Show the dialog
                alertDialog?.show()
            }

            "PUSHTYPE_ALERT" -> {
                statsManager.logStatsWrapper(
                    StatsWrapperPush(
                        StatsEvent.PushUserClickedOnMessageNotification,
                        push.message,
                        null,
                        push.image.isNotEmpty()
                    )
                )
                cancelPushNotifications(push.notificationManagerId)

                alertDialog?.dismiss()
                // Shows the push text itself with a single OK button, and the same one-dialog rule
                // applies as for live content pushes.
                alertDialog = AlertDialog.Builder(requireActivity())
                    .setMessage(push.message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok) { dialog, id ->
                        dialog.dismiss()
                    }
                    .create()
                // Show the dialog
                alertDialog?.show()
            }

            "PUSHTYPE_NEWS" -> {
                statsManager.logStatsWrapper(
                    StatsWrapperPush(
                        StatsEvent.PushUserClickedOnNewsNotification, push.message,
                        null, push.image.isNotEmpty()
                    )
                )
                cancelPushNotifications(push.notificationManagerId)
                val activity = requireActivity()
                if (activity is MainActivity) {
                    // Uses the channel and item ids from the push. As with news deeplinks, nothing
                    // happens when the host is not MainActivity.
                    activity.changeToNewsTicker(
                        push.newsTickerChannelId,
                        push.newsTickerItemId
                    )
                }

            }


            "PUSHTYPE_ISSUEPUSH" -> {

                statsManager.logStatsWrapper(
                    StatsWrapperPush(
                        StatsEvent.PushUserClickedFGDownload, push.message,
                        push.issueId, push.image.isNotEmpty()
                    )
                )

                cancelPushNotifications(push.notificationManagerId)

                // An issue push carries no page id or news item id, so both are null, while the
                // mutation shortcut and date are passed on for the backend lookup.
                openIssueWithParameters(
                    push.issueId,
                    null,
                    null,
                    push.mutationShortCut,
                    push.issueDate,
                    push.pagePosition
                )
            }

            "PUSHTYPE_BACKGROUNDPUSH" -> {
                // Unlike the other push types, no image flag is passed here. The issue opens
                // through openIssue, so an invalid abo still leads to the auth view.
                statsManager.logStatsWrapper(
                    StatsWrapperPush(
                        StatsEvent.PushReceivedBGDownload, push.message,
                        push.issueId
                    )
                )
                cancelPushNotifications(push.notificationManagerId)

                openIssue(push.issueId)
            }

            "PUSHTYPE_CLEVERPUSH", "PUSHTYPE_WEBLINK" -> {
                // Both push types share this branch: the weblinkUrl is logged and then opened in
                // the in-app browser.
                statsManager.logStatsWrapper(
                    StatsWrapperPush(
                        StatsEvent.PushUserClickedOnWebLinkNotification,
                        push.message,
                        null,
                        push.image.isNotEmpty(),
                        push.weblinkUrl
                    )
                )
                cancelPushNotifications(push.notificationManagerId)
                urlHelper.openInternalUrlInInAppBrowser(requireActivity(), push.weblinkUrl, false)
            }
        }
    }

    /**
     * Cancel push message from status bar.
     */
    private fun cancelPushNotifications(notificationIdOfClickedMessage: Int) {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity when the push is handled.
        val notificationManager: NotificationManager =
            requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = notificationManager.activeNotifications
        var countOfOtherNotifications = 0
        // Counts active notifications in this app's group, leaving out id 1000 and the clicked id.
        // For example, with clicked id 5 and active ids 1000, 5 and 7 in the group, the count is
        // 1, so only 5 is cancelled. With only 1000 and 5 active, the count is 0, so both are
        // cancelled.
        for (statusBarNotification in notifications) {
            if (statusBarNotification.id != 1000 && statusBarNotification.id != notificationIdOfClickedMessage && statusBarNotification.notification != null && statusBarNotification.notification.group != null) {
                // The group name is built from the package name, so notifications with no group or
                // any other group are never counted.
                if (statusBarNotification.notification.group == "group_" + requireActivity().packageName) {
                    Logger.d("Push -> cancelNotifications - statusBarNotification: $statusBarNotification")
                    countOfOtherNotifications++
                }
            }
        }
        Logger.d("Push -> cancelNotifications - countOfOtherNotifications: $countOfOtherNotifications")
        notificationManager.cancel(notificationIdOfClickedMessage) // we clicked on this message, so remove from notification center!
        if (countOfOtherNotifications < 1) {
            // no other grouped notifications left, so also remove notification 1000
            notificationManager.cancel(1000)
        }
    }

    /**
     * Each null check stops a second collector from starting. This relies on onPause resetting
     * both jobs to null. The jobs run in their own scope, not in lifecycleScope, so onPause is
     * the only place that stops them. The push job runs on Dispatchers.Main; the deeplink job runs
     * on Dispatchers.Default, so onDeepLink is called off the main thread.
     */
    private fun startFlowCollectors() {
        if (pushJob == null) {
            // The collector is launched in a plain CoroutineScope, not in lifecycleScope.
            // filterNotNull skips null flow values. consume runs only after onPush returns, so an
            // exception in onPush ends the collector before the push is consumed.
            pushJob = CoroutineScope(Dispatchers.Main).launch {
                PushHandler.pushFlow.filterNotNull().collect { push ->
                    Logger.d("PushEvent -> collect $push in ${javaClass.simpleName}, ${javaClass.superclass.simpleName}")
                    onPush(push)
                    PushHandler.consume()
                }
            }
        }

        if (deeplinkJob == null) {
            deeplinkJob = CoroutineScope(Dispatchers.Default).launch {
                // Follows the same pattern as the push collector: the deeplink is consumed only
                // after onDeepLink returns.
                DeeplinkHandler.deeplinkFlow.filterNotNull().collect { deeplink ->
                    Logger.d("DeeplinkEvent -> collect $deeplink in ${javaClass.simpleName}, ${javaClass.superclass.simpleName}")
                    onDeepLink(deeplink)
                    DeeplinkHandler.consume()
                }
            }

        }

    }

    /**
     * A null response is ignored. Otherwise the issue opens with the same invalid-abo handling as
     * an issue click.
     */
    open fun openIssueIfNotNull(issueResponse: IssueResponse?) {
        if (issueResponse != null) {
            openIssueWithAboCheck(issueResponse)
        }
    }

    /**
     * Open issue by issueId.
     */
    open fun openIssue(issueId: String) {
        Logger.d("openIssue ->  openIssueWithParameters issueId=$issueId")

        // The trailing lambda runs when the open fails with an invalid abo, and it opens the auth
        // view for that issue. If isOauth2AutoLogout is true, a new AuthErrorResult keeps the two
        // abo codes and replaces the message with the automatic-logout text. If it is false, the
        // original result is passed through.
        lifecycleScope.launch {
            issueOpenManager.openIssue(
                clickedIssueId = issueId,
                issueOpenMetaData = IssueOpenMetaData(isBackgroundDownload = false),
                view = issueOpenActivityHandler,
            ) { IssueResponse: IssueResponse, authViewNotification: AuthErrorResult, isOauth2AutoLogout: Boolean ->
                Logger.w("handleInvalidAboException in MainBaseFragment with issueId=" + IssueResponse.issueId)

                authViewManager.openAuthViewForIssueAfterInvalidAboException(
                    this@MainBaseFragment,
                    issueOpenLauncher,
                    tag = productId,
                    issueId = IssueResponse.issueId,
                    mutationName = IssueResponse.mutation.name,
                    mutationShortcut = IssueResponse.mutation.shortcut,
                    newsItemId = null,
                    formattedDate = dateUtil.formatIsoDate(IssueResponse.issueDate),
                    thumbnail = IssueResponse.firstPageThumbUrl,
                    aboErrorWrapper = if (isOauth2AutoLogout) {
                        AuthErrorResult(
                            aboResultCode = authViewNotification.aboResultCode,
                            aboCustomerErrorCode = authViewNotification.aboCustomerErrorCode,
                            message = requireActivity().getString(R.string.message_automatic_oauth2_logout)
                        )
                    } else {
                        authViewNotification
                    }
                )
            }
        }
    }

    /**
     * Open issue by issueId from push or deeplink.
     */
    fun openIssueWithParameters(
        issueId: String?,
        pageId: String?,
        newsItemId: String?,
        mutationShortCut: String?,
        dateEdition: String?,
        pagePosition: Int
    ) {
        Logger.d("openIssueWithParameters -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortCut, date=$dateEdition, pagePosition=$pagePosition")

        lifecycleScope.launch {

            // The && short-circuits, so a null issueId never reaches isIssueReadable. It goes to
            // the backend lookup, which can then use the mutation shortcut and date.
            val delResult = issueId != null && dataManager.databaseHelper.isIssueReadable(issueId)
            // When isIssueReadable returns true, the issue opens directly. Otherwise it is looked
            // up by id through the presenter.
            if (delResult) {
                // This check repeats what delResult already implies. It lets Kotlin smart-cast
                // issueId to a non-null String.
                if (issueId != null) {
                    // invalidAboHandler is null here, so this path does not open the auth view on
                    // an invalid abo, unlike openIssue and openIssueWithAboCheck.
                    issueOpenManager.openIssue(
                        clickedIssueId = issueId,
                        issueOpenMetaData = IssueOpenMetaData(
                            newsItemId = newsItemId,
                            pageId = pageId,
                            pagePosition = pagePosition
                        ),
                        view = issueOpenActivityHandler,
                        invalidAboHandler = null
                    )
                }

            } else {
                // All parameters reach the presenter unchanged, including a null issueId. The
                // presenter reports back through IssueView methods such as showIssueBottomSheet or
                // showOfflineInfo.
                mainBaseFragmentPresenter.getIssueFromBackendById(
                    issueId,
                    pageId,
                    newsItemId,
                    mutationShortCut,
                    dateEdition,
                    pagePosition
                )
            }
        }

    }

    /**
     * Open issue; on an invalid abo the auth view is opened.
     */
    private fun openIssueWithAboCheck(issueResponse: IssueResponse) {

        // Uses default IssueOpenMetaData, so no page, news item or position is preselected.
        // Otherwise it matches openIssue's invalid-abo handling.
        lifecycleScope.launch {
            issueOpenManager.openIssue(
                clickedIssueId = issueResponse.issueId,
                issueOpenMetaData = IssueOpenMetaData(),
                view = issueOpenActivityHandler
            ) { IssueResponse: IssueResponse, authViewNotification: AuthErrorResult, isOauth2AutoLogout: Boolean ->
                Logger.d("handleInvalidAboException in MainBaseFragment with issueId=" + IssueResponse.issueId + ", isOauth2AutoLogout=" + isOauth2AutoLogout)

                authViewManager.openAuthViewForIssueAfterInvalidAboException(
                    this@MainBaseFragment,
                    issueOpenLauncher,
                    tag = productId,
                    issueId = IssueResponse.issueId,
                    mutationName = IssueResponse.mutation.name,
                    mutationShortcut = IssueResponse.mutation.shortcut,
                    newsItemId = null,
                    formattedDate = dateUtil.formatIsoDate(IssueResponse.issueDate),
                    thumbnail = IssueResponse.firstPageThumbUrl,
                    aboErrorWrapper = if (isOauth2AutoLogout) {
                        AuthErrorResult(
                            aboResultCode = authViewNotification.aboResultCode,
                            aboCustomerErrorCode = authViewNotification.aboCustomerErrorCode,
                            message = requireActivity().getString(R.string.message_automatic_oauth2_logout)
                        )
                    } else {
                        authViewNotification
                    }
                )
            }
        }
    }

    open fun showMaintenanceDialog() {
        // The dialog is shown only when a maintenance emergency URL is stored. Otherwise the call
        // does nothing.
        if (preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()) {
            Logger.logInfo("Maintenance -> showMaintenanceDialog " + this.javaClass.simpleName + ", " + this.javaClass.superclass.simpleName)
            if (userGuidanceFragment == null) {
                userGuidanceFragment =
                    UserGuidanceBottomSheetFragment.newInstance(UserGuidanceType.USERGUIDANCE_MAINTENANCE, 0, 0L)
            }
            // The bottom sheet goes on the activity's supportFragmentManager, not on the child
            // manager, so it is not tied to this fragment's child fragments.
            val currentActivity = activity
            if (currentActivity != null) {
                val fragmentManager = currentActivity.supportFragmentManager
                if (fragmentManager != null && userGuidanceFragment != null) {
                    userGuidanceFragment!!.showOnce(fragmentManager)
                }
            }
        }
    }

    /**
     * The sheet is created with caller OTHER and shown in this fragment's child fragment manager,
     * with the page, news item and position handed on from the lookup.
     */
    override fun showIssueBottomSheet(
        issueResponse: IssueResponse,
        pageId: String?,
        newsItemId: String?,
        pagePosition: Int
    ) {
        val fragment = IssueBottomSheetFragment.newInstance(
            caller = IssueBottomSheetFragment.IssueBottomSheetCaller.OTHER,
            issue = issueResponse,
            articleTitle = null,
            pageId = pageId,
            newsItemId = newsItemId,
            pagePosition = pagePosition,
        )
        fragment.showSheet(childFragmentManager)
    }

    /**
     * The offline sheet appears only for a NETWORK failure caused by UnknownHostException. Every
     * other failure, and a null exception, shows nothing. It goes on the parent fragment manager.
     */
    override fun showOfflineInfo(retrofitException: RetrofitException?) {
        if (retrofitException != null) {
            if (retrofitException.kind == RetrofitException.Kind.NETWORK) {
                if (retrofitException.cause is UnknownHostException) {
                    val fragment = OfflineInfoBottomSheetFragment.newInstance()
                    fragment.showOnce(parentFragmentManager)
                }
            }
        }
    }

    /**
     * Dismissing here keeps a push dialog from outliving the view it was opened for. The presenter
     * is then detached, and onViewCreated or onIssueClick attaches it again.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        alertDialog?.dismiss()

        mainBaseFragmentPresenter.detachView()

    }

    /**
     * Stops handling pushes and deeplinks while the fragment is not in the foreground. Resetting
     * each job to null is what lets startFlowCollectors launch it again in onResume.
     */
    override fun onPause() {
        super.onPause()

        deeplinkJob?.cancel()
        deeplinkJob = null
        pushJob?.cancel()
        pushJob = null

    }

    /**
     * The maintenance check runs first, and then the push and deeplink collectors start. Both run
     * on every resume.
     */
    override fun onResume() {
        super.onResume()

        showMaintenanceDialog()
        startFlowCollectors()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is attached before onGeneralEvent, so any callback it makes during that
        // event can reach this view.
        mainBaseFragmentPresenter.attachView(this)
        mainBaseFragmentPresenter.onGeneralEvent()
    }

    override fun onMaintenanceEvent(isMaintenanceMode: Boolean, isSessionTokenValid: Boolean) {
        super.onMaintenanceEvent(isMaintenanceMode, isSessionTokenValid)
        // The maintenance dialog is shown only while the fragment is visible. Ending maintenance
        // needs visibility, a valid session token and a connection. For example, with
        // isMaintenanceMode = false and no connection, the guidance sheet stays open.
        if (isMaintenanceMode && isVisible) {
            Logger.logInfo("Maintenance -> onMaintenanceEvent active and isShown " + debugTag)
            showMaintenanceDialog()
        } else if (!isMaintenanceMode && isVisible && isSessionTokenValid && isConnected) {
            onMaintenanceHidden()
            userGuidanceFragment?.dismiss()
        }
    }
}
