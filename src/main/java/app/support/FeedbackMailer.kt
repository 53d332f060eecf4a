/*
 * Builds and launches a feedback email. sendFeedbackMail creates a mailto send intent addressed to
 * the configured feedback address. Its subject comes from the app name and an optional abo root.
 * Its body comes from buildDeviceInfo, a plain-text report of device, storage, app version and
 * user details read from the database, preferences and system services. If the log file exists, it
 * is attached through the FileProvider with a read grant. The mail app is started if one resolves,
 * otherwise a toast is shown, and the stats event is logged in both cases.
 */
package app.support

import android.app.ActivityManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.WebSettings
import android.widget.Toast
import androidx.core.content.FileProvider
import app.data.DataManager
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.whitelabel.R
import com.google.firebase.crashlytics.internal.common.CommonUtils
import java.io.File
import java.time.ZonedDateTime
import java.util.Locale

/**
 * Sendet eine Feedback-Mail
 */
class FeedbackMailer(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val fileUtil: FileCacheManager,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val loginHelper: LoginManager,
    private val statsManager: StatsManager,
) {

    /**
     * Every line has the form "Label: value " plus a line break. Nullable values, such as fields
     * of a missing device record, are appended as the text "null". The MPSA-ID, user, region,
     * free-days and admin lines are left out when their conditions fail.
     */
    private suspend fun buildDeviceInfo(context: Context): String {
        val builder = StringBuilder()
        val newLine = System.lineSeparator()

        val databaseHelper = dataManager.databaseHelper

        val device: Device? = databaseHelper.getDevice()

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        builder.append(newLine)
        builder.append(newLine)
        builder.append(context.resources.getString(R.string.feedback_mail_pre_text))
        builder.append(newLine)
        builder.append(newLine)
        builder.append(newLine)

        // Date
        val now = ZonedDateTime.now()
        builder.append("Datum: ").append(dateUtil.formatFeedbackMailDate(now)).append(" ").appendLine()
        builder.appendLine()

        // Terminalinformation
        builder.append("Gerät: ").appendLine()
        builder.append("Device-Type: ").append(device?.deviceType).append(" ").appendLine()
        builder.append("Device: ").append(device?.deviceModel).append(" ").appendLine()
        // Bytes are divided by 1048576 (1024 × 1024) with integer division, so 3,221,225,472 bytes
        // prints as 3072 MB and any remainder is dropped.
        builder.append("RAM: ").append(memoryInfo.totalMem / 1048576L).append(" MB ").appendLine()
        builder.append("Verfügbarer Speicher: ").append(memoryInfo.availMem / 1048576L).append(" MB ").appendLine()
        builder.append("OS-Version: ").append(device?.osVersion).append(" ").appendLine()
        builder.append("OS-Version Incremental: ").append(Build.VERSION.INCREMENTAL).append(" ").appendLine()
        builder.append("Device-Id: ").append(device?.id).append(" ").appendLine()

        // The MPSA-ID line is written only when the stored id is non-null.
        preferencesHelper.getApaStatisticsUuid()?.let {
            builder.append("MPSA-ID: ").append(it).append(" ").appendLine()
        }

        builder.append("Push-Token: ").append(device?.pushToken).append(" ").appendLine()
        // Free storage comes from the file cache manager and is formatted by formatFileSize,
        // rather than divided like the RAM lines.
        builder.append("Freier Speicherplatz: ").append(formatFileSize(fileUtil.availableSpace)).append(" ").appendLine()

        val issuesCount = dataManager.databaseHelper.getAllIssues()
        builder.append("Lokale Ausgaben: ").append(issuesCount).append(" ").appendLine()

        builder.append("Rooted: ").append(CommonUtils.isRooted()).append(" ").appendLine()
        builder.append("WebView-UserAgent: ").append(WebSettings.getDefaultUserAgent(context)).append(" ").appendLine()

        builder.append("App-Standby-Bucket: ").append(ContextHelper.getAppStandbyBucketName(context)).append(" ")
            .appendLine()

        builder.append("SD Card: ").append(getSdCardStatus()).append(" ").appendLine()
        builder.append("Application-Dir: ").append(context.applicationInfo.dataDir).append(" ").appendLine()
        builder.append("Download-Dir: ").append(context.getExternalFilesDir(null)).append(" ").appendLine()
        builder.append("Cache-Dir: ").append(fileUtil.tempDir).append(" ").appendLine()

        builder.append("Device locale: ").append(Locale.getDefault()).append(" ").appendLine()

        builder.appendLine()

        // AppInformation
        builder.append("Version:").appendLine()

        builder.append("Store-Version: ").append(ContextHelper.getVersionName(context)).append(" / Versioncode: ")
            .append(ContextHelper.getVersionCode(context)).append(" ").appendLine()

        builder.append("Client-Version: ").append(device?.clientVersion).append(" ").appendLine()

        val applicationSettings = databaseHelper.getApplicationSettings()

        builder.append("Server-Version: ").append(applicationSettings?.serverVersion).append(" ").appendLine()

        builder.append("MPS-Version: ").append("8.1.7.0").append(" ").appendLine()
        builder.append("PdfReader-Version: ").append("0.9.3").append(" ").appendLine()
        builder.append("PdfiumVersion: ").append("143.0.7469.0").append(" ").appendLine()
        builder.append("GIT-Revision: ").append(ContextHelper.getTrackingId()).append(" ").appendLine()
        builder.append("Build-Datum: ").append("2025-11-18-1506").append(" ").appendLine()

        builder.appendLine()

        // User
        builder.append("User-Info:").appendLine()
        // When logged in, Abo-Nummer is always written, even if it is null or empty, while User-ID
        // and Display-Name are skipped when null or empty.
        if (loginHelper.isLoggedIn) {
            val aboUserId = preferencesHelper.aboUserId
            val aboUserDisplayName = preferencesHelper.aboUserDisplayName

            if (!aboUserId.isNullOrEmpty()) {
                builder.append("User-ID: ").append(aboUserId).append(" ").appendLine()
            }
            builder.append("Abo-Nummer: ").append(preferencesHelper.keySettingsAbonummer).append(" ").appendLine()

            if (!aboUserDisplayName.isNullOrEmpty()) {
                builder.append("Display-Name: ").append(aboUserDisplayName).append(" ").appendLine()
            }
        }

        // This line needs both regions enabled in client settings and a selected region in the
        // database.
        if (clientSettingsHelper.settings.regionsAvailable) {
            databaseHelper.getSelectedRegion()?.let {
                builder.append("Region: ").append(it.name).append(" (").append(it.shortCut).append(") ").appendLine()
            }
        }

        // Skipped when the device, its expiry time or the formatted date is null.
        device?.freedaysExpiredTime?.let {
            val freeDaysDate = dateUtil.formatFreeDaysDate(it)
            if (freeDaysDate != null) {
                builder.append("Freedays bis: ").append(freeDaysDate).append(" ").appendLine()
            }
        }

        // Comparing with true treats a null device like false.
        if (device?.isAdminDevice == true) {
            builder.append("Ist Admingerät ").appendLine()
        }

        if (device?.isAlwaysAuthorized == true) {
            builder.append("Ist Always Authorised ").appendLine()
        }

        builder.appendLine()
        builder.appendLine()

        return builder.toString()
    }

    /**
     * Maps the primary external storage state to a label. For example, a mounted emulated volume
     * gives "Available (mounted) (emulated)", and any state other than mounted or read-only is
     * reported as "Unavailable (state)".
     */
    private fun getSdCardStatus(): String {
        val external = Environment.getExternalStorageState()
        var sdCardAvailable: String

        when (external) {
            Environment.MEDIA_MOUNTED -> {
                sdCardAvailable = "Available (" + Environment.MEDIA_MOUNTED + ")"

                if (Environment.isExternalStorageEmulated()) {
                    sdCardAvailable += " (emulated)"
                }
            }
            Environment.MEDIA_MOUNTED_READ_ONLY -> sdCardAvailable =
                "Available Read Only (" + Environment.MEDIA_MOUNTED_READ_ONLY + ")"
            else -> sdCardAvailable = "Unavailable (" + external + ")"
        }

        return sdCardAvailable
    }

    /**
     * Open user's mail app with subject and receiver filled
     */
    suspend fun sendFeedbackMail(context: Context) {
        // ACTION_SENDTO with a mailto: URI limits matching to apps that handle mailto. The body is
        // built inside apply, so the whole suspending report completes before the intent is used.
        val mailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(clientSettingsHelper.settings.feedbackEmail))
            putExtra(Intent.EXTRA_TEXT, buildDeviceInfo(context))

            var subject = String.format(context.resources.getString(R.string.feedback_mail_subject), ContextHelper.getAppName(context))

            val aboRoot = preferencesHelper.getKeySettingsAboRoot()
            // The abo root part is added only when non-empty, giving "subject - label: root".
            if (!aboRoot.isNullOrEmpty()) {
                subject += " - " + context.resources.getString(R.string.feedbackmail_abo_aboroot) + ": " + preferencesHelper.getKeySettingsAboRoot()
            }

            putExtra(Intent.EXTRA_SUBJECT, subject)
        }

        // create uri for this file
        val file = File(ContextHelper.getLogFilePath(context))
        if (file.exists()) {
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared in the manifest with a path covering the log file; otherwise getUriForFile
            // throws.
            val uri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider",
                file
            )
            mailIntent.apply {
                // The URI is set as clip data as well as EXTRA_STREAM so that the read grant flag
                // applies to it when the receiving app opens the attachment. Assigning flags
                // replaces any flags set earlier.
                clipData = ClipData.newRawUri(null, uri)
                putExtra(Intent.EXTRA_STREAM, uri)
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
        }

        // Without a resolving app, startActivity would throw ActivityNotFoundException, so the
        // toast is shown instead.
        if (mailIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(mailIntent)
        } else {
            Toast.makeText(context, R.string.no_mail_app_installed, Toast.LENGTH_LONG).show()
        }

        // Logged whether or not a mail app was started.
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.PreferencesSendFeedback))

    }

    companion object {
        /**
         * Bitwise OR of constants from the collaborator classes, computed once when the companion
         * object is initialised.
         */
        val REQUIRED_FLAGS: Int = (StatsManager.MAX_WORKERS or LoginManager.MAX_SESSIONS or
                ClientSettingsHelper.DEFAULT_SIZE or FileCacheManager.ALIGNMENT or AppPreferences.DEFAULT_CAPACITY or
                DateUtil.poolSize or DataManager.MAX_PARALLEL_REQUESTS)
    }
}
