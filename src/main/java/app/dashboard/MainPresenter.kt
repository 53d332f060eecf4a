/*
 * Presenter for the main screen. It decides when to show the automatic-deletion guidance, the
 * rating dialog and the client update dialog, builds the debug info dialog and the navigation
 * drawer header text, and loads the weblink menu icon. It reads preferences, app config, the
 * database helper and the file cache, and sends results to the attached view, which can be null,
 * so each UI step checks for it first. The guidance and rating dialogs store a gate or timestamp
 * in preferences so they come back only at intervals. The disk-size reads run on
 * Dispatchers.Default.
 */
package app.dashboard

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import app.data.DataManager
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.LoginManager
import app.support.DateUtil
import app.support.DialogFactory
import app.support.FeedbackMailer
import app.support.FileCacheManager
import app.support.formatFileSize
import app.support.ContextHelper

import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R

import coil3.ImageLoader
import coil3.asDrawable
import coil3.imageLoader
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.svg.SvgDecoder

import logging.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainPresenter(
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AppConfig,
    private val fileUtil: FileCacheManager,
    private val loginHelper: LoginManager,
    private val feedbackHelper: FeedbackMailer,
    private val dateUtil: DateUtil
) : BasePresenter<MainView>() {

    suspend fun checkAutomaticDeletion() {
        val downloadedIssues = dataManager.databaseHelper.getAllIssues().toInt()
        var usedDiskSpace: Long
        // Measuring disk usage is moved to Dispatchers.Default. The measured value is both logged
        // and passed to the guidance sheet.
        withContext(Dispatchers.Default) {
            usedDiskSpace = fileUtil.usedDiskSpace
        }

        Logger.instance.log("AutomaticDeletion -> user guidance: downloadedIssues=$downloadedIssues, usedDiskSpace=$usedDiskSpace")
        // Guidance is only offered while automatic deletion is switched off in settings.
        if (!preferencesHelper.settingsAutomaticDeletionEnabled) {

            val gateInterval = 30L
            val lastGate = preferencesHelper.getAutomaticdeletionLastGate(gateInterval)
            Logger.instance.log("AutomaticDeletion -> Check if automatic deletion user guidance needs to be shown: gate=$gateInterval, lastGate=$lastGate, downloadedIssues=$downloadedIssues")
            // Fires once the download count has reached the stored gate. The gate then moves
            // forward, so the sheet stays hidden until the count reaches the next multiple of 30.
            if (downloadedIssues - lastGate >= 0) {
                // Rounds up to the next multiple strictly above the count. For 47 issues this
                // gives 47 + 30 - 17 = 60. For exactly 60 it gives 60 + 30 - 0 = 90.
                val newGate =
                    downloadedIssues + gateInterval - downloadedIssues % gateInterval // auf nächsten Schwellwert runden
                preferencesHelper.setAutomaticdeletionLastGate(newGate)

                Logger.instance.log("AutomaticDeletion -> newGate=$newGate")
                // The new gate is saved even when no view is attached, so that crossing is used
                // up. The cast assumes the attached view is a MainActivity.
                view?.let {
                    UserGuidanceBottomSheetFragment.newInstance(
                        UserGuidanceType.USERGUIDANCE_AUTOMATIC_DELETE,
                        downloadedIssues,
                        usedDiskSpace
                    )
                        .showOnce((it as MainActivity).supportFragmentManager)
                }
            }

        }
    }

    fun checkRatingDialog() {
        val LOG_TAG = "checkForRatingDialog() "
        Logger.instance.log(LOG_TAG.trimEnd())

        if (assetsHelper.isRatingdialogEnabled) {
            Logger.instance.log(LOG_TAG + "- Is enabled in branding")

            // A month is taken as 30 days, which is 2,592,000,000 ms. The Long literal makes the
            // final product a Long. A three-month branding interval therefore means 7,776,000,000
            // ms.
            val msInMonth = 30 * 24 * 60 * 60 * 1000L

            val lastShowedRatingDialogTimestamp = preferencesHelper.showRatingDialogLastTimestamp
            // A stored timestamp of 0 means the dialog has never been shown, so it counts as
            // enough time passed.
            val enoughTimeSinceLastDialogPassed = lastShowedRatingDialogTimestamp == 0L
                    || System.currentTimeMillis() - lastShowedRatingDialogTimestamp > assetsHelper.ratingdialogDoNotShowIntervallInMonths * msInMonth
            if (enoughTimeSinceLastDialogPassed) {
                Logger.instance.log(LOG_TAG + "- Enough time passed")

                val ratingdialogDownloadedIssuesCount = preferencesHelper.ratingDialogDownloadedIssuesCount
                // Compares the issue counter kept in preferences with the branding threshold for
                // showing the dialog.
                if (ratingdialogDownloadedIssuesCount >= assetsHelper.ratingdialogShowAfterNIssues) {
                    Logger.instance.log(LOG_TAG + "- Enough issue loaded")
                    val mainView = view
                    if (mainView != null) {
                        // The timestamp is written only when a view exists, right before showing.
                        // A missing view therefore does not restart the waiting interval.
                        preferencesHelper.showRatingDialogLastTimestamp = System.currentTimeMillis()
                        mainView.showRatingDialog()
                    }
                }
            }
        }
    }

    suspend fun showClientUpdateInfo() {
        val clientUpdateInfo = dataManager.databaseHelper.getClientUpdateInfo()
        // Nothing is shown when there is no stored update info or its text is null or empty.
        if (clientUpdateInfo != null && !clientUpdateInfo.infoText.isNullOrEmpty()) {
            // Switches to the main thread before touching the view.
            withContext(Dispatchers.Main) {
                val updateinfoView = view
                if (updateinfoView != null) {
                    updateinfoView.showUpdateDialog(clientUpdateInfo)
                }
            }
        }
    }

    suspend fun showDebugInfo() {
        val selectedRegion = dataManager.databaseHelper.getSelectedRegion()
        // The region becomes an empty string when none is selected, otherwise "name (shortCut)".
        val region =
            if (selectedRegion == null) "" else "${selectedRegion.name} (${selectedRegion.shortCut})"
        val device = dataManager.databaseHelper.getDevice()
        var usedDiskSpace: String
        withContext(Dispatchers.Default) {
            // The raw byte count is read off the caller's thread and formatted into a readable
            // size string.
            usedDiskSpace = formatFileSize(fileUtil.usedDiskSpace)
        }
        view?.context2?.let {
            DialogFactory.showInfoDialog(
                it,
                { item ->
                    if (item.itemId == R.id.menu_share) {
                        // The share menu item starts sendFeedback in a new coroutine on
                        // Dispatchers.Default. The listener returns false for every item.
                        CoroutineScope(Dispatchers.Default).launch { sendFeedback() }
                    }
                    false
                },
                "${device?.deviceModel} - ${device?.osVersion}",
                "Device-id: ${device?.id}",
                "ClientVersion: ${device?.clientVersion}",
                "Version: ${ContextHelper.getVersionName(it)} - Versionscode: ${ContextHelper.getVersionCode(it)}",
                "Git-revision: ${ContextHelper.getTrackingId()}",
                "Download-Directory size: $usedDiskSpace",
                "Region: $region",
                "DeviceType: ${device?.deviceType}"
            )
        }
    }

    suspend fun sendFeedback() {
        // Does nothing when no view or context is attached.
        view?.context2?.let {
            feedbackHelper.sendFeedbackMail(it)
        }
    }

    val isUserLoggedIn: Boolean
        get() = loginHelper.isLoggedIn

    suspend fun loadWeblinkMenuIcon(iconUrl: String?): Drawable? {
        // When no context is available the whole let block is skipped and the method returns null.
        val context = view?.context2
        var drawable: Drawable? = context?.let {
            val LOG_TAG = "MainActivity -> loadWeblinkMenuIconDrawable "
            Logger.instance.log(LOG_TAG + "from url: " + iconUrl)
            if (iconUrl == null) {
                // The return inside let leaves loadWeblinkMenuIcon directly. A null URL therefore
                // yields the bundled website icon.
                return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_mainnav_website, null)
            }
            try {
                val loader: ImageLoader = context.imageLoader
                // The SVG decoder factory lets the remote icon be an SVG as well as a bitmap.
                val request =
                    ImageRequest.Builder(context).data(iconUrl)
                        .decoderFactory(SvgDecoder.Factory())
                        .build()

                when (val result = loader.execute(request)) {
                    is ErrorResult -> {
                        Logger.instance.logError(
                            result.throwable,
                            LOG_TAG + "Error: $iconUrl, use fallback icon"
                        )
                        // On a load error the bundled website icon is returned instead of null.
                        return ResourcesCompat.getDrawable(
                            context.getResources(),
                            R.drawable.ic_mainnav_website,
                            null
                        )
                    }

                    is SuccessResult -> {
                        Logger.instance.log(LOG_TAG + "Success")
                        return result.image.asDrawable(context.getResources())
                    }
                }
            } catch (e: Exception) {
                // Thrown exceptions are only logged. Control then falls through to the bundled
                // icon below.
                Logger.instance.logError(
                    e, LOG_TAG.toString() + "Unknown Error: " + e.message
                )
            }
            // Last value of the let block, reached only after an exception. It becomes the
            // method's result.
            ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_mainnav_website, null)
        }
        return drawable
    }

    suspend fun logout() {
        loginHelper.logoutUserOnBackend()
    }

    suspend fun buildDrawerHeader(showUser: Boolean): CharSequence? {
        val drawerinfoText = SpannableStringBuilder()

        if (showUser) {
            val aboUserDisplayName = preferencesHelper.aboUserDisplayName
            // In a Kombi app, a missing display name falls back to the subscription number up to
            // its first "|". For example, "AB12|XY" gives "AB12".
            val userName = if (assetsHelper.isKombiApp) {
                if (aboUserDisplayName.isNullOrEmpty()) {
                    val abonummer = preferencesHelper.keySettingsAbonummer
                    abonummer.substring(0, abonummer.indexOf("|"))
                } else aboUserDisplayName
            } else {
                // Outside Kombi apps the full subscription number is used when no display name is
                // set.
                if (aboUserDisplayName.isNullOrEmpty()) preferencesHelper.keySettingsAbonummer else aboUserDisplayName
            }

            val viewContext2 = view?.context2
            // The user lines are added only when both a context and a name exist.
            if (viewContext2 != null && userName != null) {
                drawerinfoText.append(viewContext2.getString(R.string.navigation_drawer_logged_in_user))
                drawerinfoText.append("\n")
                val userNameWithSpaces = SpannableString(userName)
                // The whole name is made bold. With INCLUSIVE_EXCLUSIVE, text inserted at the
                // start of the span would also be bold, but text added after it would not.
                userNameWithSpaces.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    userNameWithSpaces.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                drawerinfoText.append(userNameWithSpaces)
                drawerinfoText.append("\n")
            }
        }
        if (assetsHelper.isShowFreedays) {
            val freedaysEndDate =
                dataManager.databaseHelper.getDevice()?.freedaysExpiredTime
            // The device's free-days end time may be null. The line is appended only when the
            // formatter returns a non-null string.
            val formattedFreedaysEndDate = dateUtil.formatFreeDaysDate(freedaysEndDate)
            val viewContext2 = (view as MainView?)?.context2
            if (viewContext2 != null && formattedFreedaysEndDate != null) {
                drawerinfoText.append(viewContext2.getString(R.string.navigation_drawer_freedays, formattedFreedaysEndDate))
            }
        }

        // Returns null rather than empty text when neither part produced anything. SpannedString
        // makes a fixed copy that keeps the bold span.
        val drawerinfoTextSpannedString = if (drawerinfoText.isNotEmpty()) SpannedString(drawerinfoText) else null

        return drawerinfoTextSpannedString
    }
}
