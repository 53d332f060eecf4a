/*
 * Attaches device, login, region and reader state to Crashlytics crash reports as custom keys.
 * initFirebase builds the default FirebaseApp from string resources and has to run first, because
 * every key-writing method checks that at least one FirebaseApp exists and otherwise does nothing.
 * updateCollectionEnabled turns collection on or off from the Crashlytics logging preference, then
 * either fills the app-wide keys on a background coroutine or blanks them. The reader methods set
 * and blank keys with HTML_ and PDF_ prefixes in pairs. Every key-writing method except
 * resetDefaultCustomKeys also requires the logging preference to be on.
 */
package app.support

import android.content.Context
import android.util.Log
import android.webkit.WebSettings
import at.apa.pdfreader.model.PDFReaderConfig
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.LoginManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.data.DataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Helper class to handle Firebase
 */
class CrashlyticsHelper(
    private val context: Context,
    private val dataManager: DataManager,
    private val deviceHelper: DeviceInfo,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AppConfig,
    private val loginHelper: LoginManager
) {

    /**
     * Written as the Region key when the database has no selected region, so the key always gets a
     * readable value.
     */
    private val notSetText = "not set"

    /**
     * Initializes the Firebase configuration using using resource values defined in branding specific flavor gradle files
     */
    fun initFirebase() {
        // The package name only appears in the debug log; initializeApp below always registers the
        // app under the default name.
        val appName = context.packageName
        try {
            // The four values come from the build flavor's string resources. An
            // IllegalArgumentException raised while building the options or initializing is caught
            // below and only logged.
            val appProjectId = context.getString(R.string.project_id)
            val appId = context.getString(R.string.google_app_id)
            val gcmSenderId = context.getString(R.string.gcm_defaultSenderId)
            val apiKey = context.getString(R.string.google_api_key)
            Log.d("Firebase", "Firebase -> init for $appName with projectId $appProjectId, googleAppId $appId, gcmSenderId $gcmSenderId")

            val options = FirebaseOptions
                .Builder()
                .setProjectId(appProjectId)
                .setApplicationId(appId)
                .setGcmSenderId(gcmSenderId)
                .setApiKey(apiKey)
                .build()
            // Looks through all registered apps for the default name, so initFirebase can run more
            // than once, or after something else created the default app, without calling
            // initializeApp again for a name that already exists.
            var defaultAppExists = false

            for (app in FirebaseApp.getApps(context)) {
                if (app.name == FirebaseApp.DEFAULT_APP_NAME) {
                    defaultAppExists = true
                }
            }

            if (!defaultAppExists) {
                FirebaseApp.initializeApp(context, options)
            }
        } catch (e: IllegalArgumentException) {
            // No app is created on this path, so unless another FirebaseApp exists, hasFirebaseApp
            // returns false and the key-writing methods skip their work.
            Log.e("Firebase", "Firebase -> (Push, Analytics) not set in branding-flavors.gradle: $e")
        }
    }

    /**
     * @return true if at least one FirebaseApp is initialized
     */
    private fun hasFirebaseApp(context: Context): Boolean {
        // Any registered app counts, not only the one with the default name.
        return FirebaseApp.getApps(context).isNotEmpty()
    }

    /**
     * Publishes initial app data to Firebase
     */
    suspend fun setDefaultCustomKeys() {
        // Does nothing unless logging is enabled and a FirebaseApp exists. The database reads
        // below run on the caller's dispatcher, which is Dispatchers.Default when launched from
        // updateCollectionEnabled.
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled && hasFirebaseApp(context)) {
            Logger.i("Firebase -> Crashlytics -> setDefaultCustomKeys")

            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("DeviceId", deviceHelper.getDeviceId())
            crashlytics.setCustomKey("isLoggedIn", loginHelper.isLoggedIn)
            crashlytics.setCustomKey("ClientVersion", assetsHelper.userAgent)
            // A null selected region is written as notSetText rather than left out, e.g. a user
            // with no region chosen reports Region = "not set".
            val regionName = dataManager.databaseHelper.getSelectedRegion()?.name ?: notSetText
            crashlytics.setCustomKey("Region", regionName)
            // These three build identifiers are fixed strings in this file, so they change only
            // when the file is edited.
            crashlytics.setCustomKey("MPSVersion", "8.1.7.0")
            crashlytics.setCustomKey("SvnRevision", "49fae5e02")
            crashlytics.setCustomKey("BuildDate", "2025-11-18-1506")
            crashlytics.setCustomKey("Local issues", dataManager.databaseHelper.getAllIssues())
            crashlytics.setCustomKey("App-Standby-Bucket", ContextHelper.getAppStandbyBucketName(context))
            crashlytics.setCustomKey("WebView-UserAgent", WebSettings.getDefaultUserAgent(context))
            // The tracker UUID is added only when the separate analytics setting is on and a UUID
            // is stored. A null UUID leaves any value written earlier untouched.
            if (preferencesHelper.settingsMpsAnalyticsLoggingEnabled) {
                val statisticsTrackerUuid = preferencesHelper.getApaStatisticsUuid()
                if (statisticsTrackerUuid != null) {
                    crashlytics.setCustomKey("apaStatisticsTrackerUuid", statisticsTrackerUuid)
                }
            }
        }
    }

    /**
     * Resets initial firebase data
     */
    private fun resetDefaultCustomKeys() {
        // Blanks the same keys setDefaultCustomKeys writes, using false for isLoggedIn. The keys
        // stay registered with empty values rather than being removed.
        if (hasFirebaseApp(context)) {
            Logger.i("Firebase -> Crashlytics -> resetDefaultCustomKeys")

            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("DeviceId", "")
            crashlytics.setCustomKey("isLoggedIn", false)
            crashlytics.setCustomKey("ClientVersion", "")
            crashlytics.setCustomKey("Region", "")
            crashlytics.setCustomKey("MPSVersion", "")
            crashlytics.setCustomKey("SvnRevision", "")
            crashlytics.setCustomKey("BuildDate", "")
            crashlytics.setCustomKey("Local issues", "")
            crashlytics.setCustomKey("App-Standby-Bucket", "")
            crashlytics.setCustomKey("WebView-UserAgent", "")
            // The UUID key is blanked only while the analytics setting is on. If that setting was
            // turned off earlier, a UUID written before stays as it is.
            if (preferencesHelper.settingsMpsAnalyticsLoggingEnabled) {
                crashlytics.setCustomKey("apaStatisticsTrackerUuid", "")
            }
        }
    }

    /**
     * Enables or disables Crashlytics collection according to the settings
     */
    fun updateCollectionEnabled() {
        // With no FirebaseApp, neither branch runs, so the collection flag and the keys keep
        // whatever state they had.
        if (hasFirebaseApp(context)) {
            if (preferencesHelper.settingsCrashlyticsLoggingEnabled) {
                Logger.i("Firebase -> Crashlytics -> setCrashlyticsCollectionEnabled to true")
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
                // The keys are written on a new Default-dispatcher coroutine, so this method
                // returns before they are set. The scope is not stored, so the job cannot be
                // cancelled from here.
                CoroutineScope(Dispatchers.Default).launch {
                    setDefaultCustomKeys()
                }
            } else {
                Logger.i("Firebase -> Crashlytics -> setCrashlyticsCollectionEnabled to false")
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
                // This runs after the setting is already off, so resetDefaultCustomKeys does not
                // check the setting.
                resetDefaultCustomKeys()
            }
        }
    }

    // region Readers

    /**
     * Publishes article content viewer (HTML) related data to Firebase
     */
    fun setArticleReaderCustomKeys(
        issueId: String,
        isFullyDownloaded: Boolean,
        currentNewsItemId: String,
        currentPosition: Int,
        oldPositionOfViewPager: Int,
        callingSource: String
    ) {
        // Each call overwrites the previous HTML_ values, so a crash report carries only the most
        // recent article state.
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled) {
            if (hasFirebaseApp(context)) {
                Logger.i("Firebase -> Crashlytics -> setArticleReaderCustomKeys  issueId: $issueId, isFullyDownloaded: $isFullyDownloaded, currentNewsItemId: $currentNewsItemId, currentPosition: $currentPosition, oldPositionOfViewpager: $oldPositionOfViewPager")

                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("HTML_issueId", issueId)
                crashlytics.setCustomKey("HTML_issueFullyDownloaded", isFullyDownloaded)
                crashlytics.setCustomKey("HTML_newsItemId", currentNewsItemId)
                crashlytics.setCustomKey("HTML_currentPosition", currentPosition)
                crashlytics.setCustomKey("HTML_oldPositionOfViewpager", oldPositionOfViewPager)
                crashlytics.setCustomKey("HTML_callingSource", callingSource)
            }
        }
    }

    /**
     * Resets article viewer initial firebase data
     */
    fun resetArticleReaderCustomKeys() {
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled && hasFirebaseApp(context)) {
            Logger.i("Firebase -> Crashlytics -> resetArticleReaderCustomKeys")

            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("HTML_issueId", "")
            crashlytics.setCustomKey("HTML_issueFullyDownloaded", false)
            crashlytics.setCustomKey("HTML_newsItemId", "")
            crashlytics.setCustomKey("HTML_currentPosition", "")
            crashlytics.setCustomKey("HTML_oldPositionOfViewpager", "")
            crashlytics.setCustomKey("HTML_callingSource", "")
        }
    }

    /**
     * Publishes pdf reader related data to Firebase
     */
    fun setPdfReaderCustomKeys(
        issueId: String,
        isFullyDownloaded: Boolean,
        numberOfPages: Int,
        pageIdLeft: String,
        pageNumberLeft: String,
        isPageLeftFullyDownloaded: Boolean,
        pageIdRight: String,
        pageNumberRight: String,
        isPageRightFullyDownloaded: Boolean,
        currentIndex: Int
    ) {
        // Records the left and right page of the shown spread and the current index, together with
        // fixed reader-library version strings and the current PDFReaderConfig landscape flag.
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled) {
            if (hasFirebaseApp(context)) {
                Logger.i("Firebase -> Crashlytics -> setPDFReaderCustomKeys  issueId: $issueId, isFullyDownloaded=$isFullyDownloaded, pageIdLeft: $pageIdLeft, pageNumberLeft: $pageNumberLeft, pageLeftFullyDownloaded: $isPageLeftFullyDownloaded, pageIdRight: $pageIdRight, pageNumberRight: $pageNumberRight, pageRightFullyDownloaded: $isPageRightFullyDownloaded, currentIndex: $currentIndex, numberOfPages: $numberOfPages")

                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("PDF_issueId", issueId)
                crashlytics.setCustomKey("PDF_issueFullyDownloaded", isFullyDownloaded)
                crashlytics.setCustomKey("PDF_pageIdLeft", pageIdLeft)
                crashlytics.setCustomKey("PDF_pageNumberLeft", pageNumberLeft)
                crashlytics.setCustomKey("PDF_pageLeftFullyDownloaded", isPageLeftFullyDownloaded)
                crashlytics.setCustomKey("PDF_pageIdRight", pageIdRight)
                crashlytics.setCustomKey("PDF_pageNumberRight", pageNumberRight)
                crashlytics.setCustomKey("PDF_pageRightFullyDownloaded", isPageRightFullyDownloaded)
                crashlytics.setCustomKey("PDF_currentIndex", currentIndex)
                crashlytics.setCustomKey("PDF_numberOfPages", numberOfPages)
                crashlytics.setCustomKey("PDF_libraryVersion", "0.9.3")
                crashlytics.setCustomKey("PDF_chromiumVersion", "143.0.7469.0")
                crashlytics.setCustomKey("PDF_landscapeWidthOptimized", PDFReaderConfig.landscapeWidthOptimized)
            }
        }
    }

    /**
     * Resets PDF reader initial firebase data
     */
    fun resetPdfReaderCustomKeys() {
        // Blanks every key setPdfReaderCustomKeys writes, using false for the boolean flags. It is
        // skipped once logging is off, so PDF_ keys set earlier remain.
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled && hasFirebaseApp(context)) {
            Logger.i("Firebase -> Crashlytics -> resetPDFReaderCustomKeys")

            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("PDF_issueId", "")
            crashlytics.setCustomKey("PDF_issueFullyDownloaded", false)
            crashlytics.setCustomKey("PDF_pageIdLeft", "")
            crashlytics.setCustomKey("PDF_pageNumberLeft", "")
            crashlytics.setCustomKey("PDF_pageLeftFullyDownloaded", false)
            crashlytics.setCustomKey("PDF_pageIdRight", "")
            crashlytics.setCustomKey("PDF_pageNumberRight", "")
            crashlytics.setCustomKey("PDF_pageRightFullyDownloaded", false)
            crashlytics.setCustomKey("PDF_currentIndex", "")
            crashlytics.setCustomKey("PDF_numberOfPages", "")
            crashlytics.setCustomKey("PDF_libraryVersion", "")
            crashlytics.setCustomKey("PDF_chromiumVersion", "")
            crashlytics.setCustomKey("PDF_landscapeWidthOptimized", false)
        }
    }

    // endregion
}
