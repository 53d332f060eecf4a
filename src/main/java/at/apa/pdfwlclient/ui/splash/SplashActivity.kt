/*
 * Runs the app's start sequence behind the system splash screen and then hands over to the privacy
 * consent screen or the main screen. onCreate installs the splash, reads the launch intent for
 * deeplinks and pushes, and keeps the splash up while showSplashScreen is true. checkEnvironment
 * gates the start on Play services, a WebView provider, mounted storage and root or emulator
 * checks. With a usable connection it asks the presenter about registration, whose SplashView
 * callbacks chain further presenter calls; otherwise it shows an error or opens the shelf
 * directly. Every path that shows a dialog first clears showSplashScreen so the splash stops
 * covering it.
 */
package at.apa.pdfwlclient.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewCompat
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.whitelabel.R
import app.lorsanix.LorsaNix
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import app.data.NativeAuthViewLauncher
import app.ui.binding.SplashScreenBinding
import events.DeeplinkHandler
import events.PushHandler
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.LoginManager
import app.privacy.PrivacyManager
import ads.ActivityRegistrar
import security.RootDetector
import splash.SplashPresenter
import splash.SplashView
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import app.support.CrashlyticsHelper
import app.support.DeeplinkResolver
import app.support.EmulatorDetector
import app.support.logDebug
import java.util.Date

/**
 * The presenter reports back only through the overridden SplashView callbacks; it is attached in
 * onCreate and detached in onDestroy.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity(), SplashView {
    @Inject
    lateinit var mSplashPresenter: SplashPresenter

    @Inject
    lateinit var mPreferencesHelper: AppPreferences


    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var configHelper: AppConfig

    @Inject
    lateinit var mLorsaNixHelper: LorsaNix

    @Inject
    lateinit var appDependencies: LoginManager

    @Inject
    lateinit var firebaseUtil: CrashlyticsHelper


 @Inject
  lateinit var privacyManager: PrivacyManager



    /**
     * Holds only the dialogs from showConnectionErrorIfNeeded and showDialog; the other dialogs in
     * checkEnvironment and showDeviceNotAllowedDialog are shown without being stored, so
     * dismissDialog cannot close them.
     */
    private var dialog: AlertDialog? = null
    private var feedbackDialog: AlertDialog? = null
    /**
     * Set only by onInternetConnectionChanged. onCreate re-runs checkEnvironment when a connection
     * change has already arrived before that point.
     */
    private var needsRecheck = false
    /**
     * Read by the keep-on-screen condition installed in onCreate. While it is true, the system
     * splash stays drawn over this activity.
     */
    private var showSplashScreen = false
    /**
     * The delayed feedback-dialog coroutine. openShelf cancels it before the notification
     * permission prompt, and lifecycleScope cancels it on destroy.
     */
    private var feedbackJob: Job? = null
    /**
     * Set on every startNextActivityAndFinish call, including ones that return early during an
     * OAuth2 logout, so resumeStartIfPending can retry them.
     */
    private var startPending = false

    private lateinit var binding: SplashScreenBinding
    /**
     * Defaults to true and is only lowered by onNewIntent from the BUNDLE_FRESH_APPSTART extra.
     * When false, the splash is dropped at once and startNextActivityAndFinish just finishes.
     */
    private var freshAppStart = true

    /**
     * Nulling the field makes a second call a no-op.
     */
    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Checks the device. If there is a dialog to show, this sets visibleCondition to false.
     */
    private fun checkEnvironment() {
        // Because of short-circuiting, checkPlayServices runs only when neither the manufacturer
        // check nor the model check matches. A false result stops here, because checkPlayServices
        // has already shown its dialog or finished the activity.
        if (!isGenymotionManufacturer(Build.MANUFACTURER) && !isEmulatorModel(Build.MODEL)
            && !checkPlayServices()
        ) {
            // check google play services for devices that have google play services installed
            return
        }
        // Without a WebView provider the start is blocked. OK opens the store listing of the
        // system WebView and finishes, and the dialog cannot be cancelled.
        if (WebViewCompat.getCurrentWebViewPackage(this) == null) {
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setMessage(resources.getText(R.string.splashscreen_webview_available))
            builder.setPositiveButton(
                resources.getString(R.string.ok)
            ) { _, _ ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")
                // Restricts the view intent to the Play Store app instead of letting any browser
                // handle it.
                intent.setPackage("com.android.vending")
                startActivity(intent)
                finish()
            }
            builder.setCancelable(false)
            builder.show()
            setVisibleConditionToFalse()
            return
        }
        // If external storage is not mounted, both OK and cancel finish the activity.
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setMessage(resources.getText(R.string.splashscreen_sd_card_not_available))
            builder.setPositiveButton(
                resources.getString(R.string.ok)
            ) { _, _ -> finish() }
            builder.setOnCancelListener { finish() }
            builder.show()
            setVisibleConditionToFalse()
            return
        }

        // A rooted device gets a dialog whose only button closes the app.
        val rootDetector = RootDetector(this)
        if (rootDetector.isDeviceRooted()) {
            Logger.logger.w("SplashActivity -> device is Rooted")
            val rootMessage = getString(R.string.device_rooted)
            showDeviceNotAllowedDialog(rootMessage)
            setVisibleConditionToFalse()
            return
        }

        // Unlike the manufacturer and model checks above, which only skip the Play services test,
        // a true result here blocks the start.
        if (EmulatorDetector.isEmulator) {
            Logger.logger.w("SplashActivity -> device is Emulator")
            val emulatorMessage = getString(R.string.device_emulator)
            showDeviceNotAllowedDialog(emulatorMessage)
            setVisibleConditionToFalse()
            return
        }

        // The presenter path runs only when isInternetConnected and isInternetConnectionLimited
        // both return true. Its results come back through onDeviceNotRegistered,
        // onDeviceAlreadyRegistered, onInvalidDeviceId and related callbacks.
        if (isInternetConnected() && isInternetConnectionLimited()) {
            // there is a working internet connection, check if everything is fine with the user
            mSplashPresenter.checkDeviceRegistered()
            return
        }
        // Before the initial app start has completed, a missing or filtered connection stops here
        // with a dialog. After it has completed, the shelf opens without any server calls.
        if (showConnectionErrorIfNeeded()) {
            return
        }
        openShelf()
    }

    /**
     * Shows an error message if there is no internet connection or a filtered one
     *
     * @return True when an error dialog is shown
     */
    private fun showConnectionErrorIfNeeded(): Boolean {
        // Skipped while finishing, so no dialog is attached to an activity that is going away.
        if (!mPreferencesHelper.isInitialAppStartCompleted &&
            !isFinishing
        ) {
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            // Example: connected but isInternetConnectionLimited false gives the server-connection
            // text, while not connected at all gives the no-internet text.
            val message =
                if (isInternetConnected() && !isInternetConnectionLimited()) {  // server filtered connection
                    resources.getString(
                        R.string.splashscreen_no_server_connection_and_first_start_dialog_text
                    )
                } else {
                    resources.getString(R.string.splashscreen_no_internet_connection_and_first_start_dialog_text)
                }
            builder.setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok) { dialog, _ -> // retry the environment check
                    dialog.dismiss()
                    // OK retries only if the connection now passes the same test checkEnvironment
                    // uses. Otherwise the dialog just closes, and a later
                    // onInternetConnectionChanged re-runs the check.
                    if (isInternetConnected() && isInternetConnectionLimited()) checkEnvironment()
                }
            // Closes any earlier stored dialog so only one is held in the field.
            dismissDialog()
            dialog = builder.create()
            // The message is set again on the created dialog
            dialog?.setMessage(message)
            dialog?.show()
            setVisibleConditionToFalse()
            return true
        }
        return false
    }

    private fun isGenymotionManufacturer(manufacturer: String?): Boolean {
        // A null manufacturer gives false. An exact "unknown" also matches, not only names
        // containing the literal.
        return manufacturer != null && (manufacturer.contains("Genymotion") || manufacturer == "unknown")
    }

    // Method to check if Notification Permission is granted
    private fun isNotificationPermissionGranted(): Boolean {
        // Called only from the TIRAMISU branch of openShelf, the API level where
        // POST_NOTIFICATIONS exists.
        return if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            Logger.logger.d("NotificationPermission -> isNotificationPermissionGranted: true")
            true
        } else {
            Logger.logger.d("NotificationPermission -> isNotificationPermissionGranted: false")
            false
        }
    }

    // Method to request Notification Permission
    private fun requestNotificationPermission() {
        // Check if we should show the rationale for the permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            Logger.logger.d("NotificationPermission -> Show rationale (permission dialog)")
            // Both branches send the same request with the same code. onRequestPermissionsResult
            // continues the start whatever the code or result.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                3002
            )
        } else {
            Logger.logger.d("NotificationPermission -> Show permission dialog")
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                3002
            )
        }
    }

    /**
     * Shows an error message when a device (emulator, rooted) is not allowed
     */
    private fun showDeviceNotAllowedDialog(message: String) {
        // Not stored in dialog, so neither dismissDialog nor onDestroy closes it. Its close button
        // finishes the activity.
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setMessage(getString(R.string.splashscreen_device_not_allowed, message))
            .setPositiveButton(R.string.close) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    /**
     * Does nothing while an OAuth2 logout is ongoing, but startPending stays set so
     * resumeStartIfPending can try again. On a fresh start the next screen is chosen only after
     * privacyManager.initialize reports back. Otherwise the activity just finishes.
     */
    private fun startNextActivityAndFinish() {
        Logger.logger.d("SplashActivity -> startNextActivityAndFinish, ongoingOauth2Logout: " + NativeAuthViewLauncher.ongoingOauth2Logout)
        startPending = true

        if (!NativeAuthViewLauncher.ongoingOauth2Logout) {
            if (freshAppStart) {
                // Example: with no connection loadFromCache is true, so the privacy manager is
                // asked to use its cached state.
                val loadFromCache = !isInternetConnected()
                privacyManager.initialize(
                    loadFromCache,
                    application,
                    onSuccess = { consentNeeded, cmpConsentString ->
                        Logger.logger.d("Privacy -> CMP -> Successfully initialized, consent needed: $consentNeeded, cmpConsentString: $cmpConsentString")
                        cmpConsentString?.let { consent ->
                            privacyManager.setConsentString(consent)
                        }
                        if (consentNeeded) {
                            Logger.logger.logDebug("Privacy -> openConsentScreen")
                            // Consent is required, so the consent screen opens instead of the main
                            // screen. The activity finishes either way after the callback.
                            PrivacyActivity.start(this, false)
                        } else {
                            val mainActivityIntent = MainActivity.createIntent(this)
                            // Clears the task so the main screen becomes its root. The error path
                            // below starts MainActivity without these flags.
                            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(mainActivityIntent)
                        }
                        finish()
                    },
                    onError = { fromCache ->
                        Logger.logger.e("PrivacyManager -> CMP -> Error during initialization (from cache: $fromCache)")
                        val mainActivityIntent = MainActivity.createIntent(this)
                        startActivity(mainActivityIntent)
                        finish()
                    }
                )
            } else {
                finish()
            }
        }
    }

    /**
     * Skipped when the configured topic string is empty. The subscription result is only logged
     * and never blocks the start.
     */
    private fun subscribeToTopics() { // Subscribe to topics in firebase for firebase push
        val cleverPushTopic = getString(R.string.push_cleverpush_topic)
        if (cleverPushTopic.isNotEmpty()) {
            Logger.logger.d("Push -> subscribeToTopics -> send topic $cleverPushTopic to firebase (for cleverpush)")
            FirebaseMessaging.getInstance().subscribeToTopic(cleverPushTopic).addOnCompleteListener { task: Task<Void?> ->
                if (task.isSuccessful) {
                    Logger.logger.d("Push -> subscribeToTopic $cleverPushTopic successful")
                } else {
                    Logger.logger.w("Push -> subscribeToTopic $cleverPushTopic failed")
                }
            }
        }
    }

    /**
     * Re-runs the start only after startNextActivityAndFinish has been called at least once.
     */
    fun resumeStartIfPending() {
        if (startPending) {
            startNextActivityAndFinish()
        }
    }

    private fun isEmulatorModel(model: String): Boolean {
        // Examples: "sdk_gphone64_x86_64" matches by prefix, and "google_sdk" matches by equality;
        // a model merely containing "sdk" does not match.
        return model.startsWith("sdk") || "google_sdk" == model || model.contains("Emulator") || model.contains(
            "Android SDK"
        )
    }

    /**
     * Checks if google play services are available on this device.
     *
     * @return True when google play services are available.
     */
    private fun checkPlayServices(): Boolean {
        // Returns false for any result other than SUCCESS. A user-resolvable error shows the
        // library's error dialog, whose cancel or dismiss finishes the activity; any other error
        // finishes immediately.
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                val dialog = googleApiAvailability.getErrorDialog(
                    this,
                    resultCode,
                    9000
                ) { finish() }
                // getErrorDialog may return null, in which case nothing is shown but false is
                // still returned.
                dialog?.setOnDismissListener {
                    finish()
                }
                dialog?.show()
                setVisibleConditionToFalse()
            } else {
                Logger.logger.w("SplashActivity -> checkPlayServices: This device is not supported.")
                finish()
            }
            return false
        }
        return true
    }

    private fun dismissFeedbackDialog() {
        feedbackDialog?.dismiss()
        feedbackDialog = null
    }

    /**
     * Clears the stored device id so the next registration check treats the device as new. The
     * sync-state clearing is launched, not awaited, so checkEnvironment starts while it may still
     * be running.
     */
    override fun onInvalidDeviceId() {
        Logger.logger.w("SplashActivity -> onInvalidDevice")
        mPreferencesHelper.setDeviceId(null)
        lifecycleScope.launch {
            mLorsaNixHelper.clearLocalSyncState()
        }
        checkEnvironment()
    }

    /**
     * The presenter steps run in a fixed order: not registered → registerDevice, then registered
     * or already registered → patchDeviceCall, then patched → doAllNecessaryInitCalls, then
     * onInitManagerComplete.
     */
    override fun onDeviceRegistrationFinished() {
        Logger.logger.d("SplashActivity -> onRegistrationSuccessful()")
        // Launched in lifecycleScope, so it is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            mSplashPresenter.patchDeviceCall()
        }
    }


    /**
     * Leads to the same presenter step as a fresh registration, so both paths continue
     * identically.
     */
    override fun onDeviceAlreadyRegistered() {
        Logger.logger.d("SplashActivity -> onDeviceAlreadyRegistered()")
        lifecycleScope.launch {
            mSplashPresenter.patchDeviceCall()
        }
    }

    /**
     * Once false, the keep-on-screen condition lets the splash go. Only onCreate on a fresh start
     * sets it true.
     */
    override fun setVisibleConditionToFalse() {
        Logger.logger.w("SplashActivity -> setVisibleConditionToFalse")
        showSplashScreen = false
    }

    override fun onInternetConnectionChanged(
        isInternetConnected: Boolean,
        isInternetConnectionLimited: Boolean
    ) {
        super.onInternetConnectionChanged(isInternetConnected, isInternetConnectionLimited)
        // Skipped while finishing. A restored connection closes the stored error dialog before the
        // whole check runs again.
        if (!isFinishing) {
            if (isInternetConnected) {
                dismissDialog()
            }
            needsRecheck = true
            checkEnvironment()
        }
    }

    override fun onDevicePatched() {
        Logger.logger.d("SplashActivity -> onPatchDeviceSuccessful()")
        lifecycleScope.launch {
            mSplashPresenter.doAllNecessaryInitCalls()
        }
    }

    /**
     * Also reached directly from checkEnvironment when no presenter calls are made.
     */
    override fun openShelf() {
        Logger.logger.d("SplashActivity -> onInitManagerComplete")
        // update the user related properties to the analytics tools
        if (freshAppStart) {
            // Analytics updates, crash keys, deletion of marked issues and topic subscription
            // happen only on a fresh start.
            statsManager.updateUserProperties(this, loginHelper)
            statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.StartScreen))

            lifecycleScope.launch {
                firebaseUtil.setDefaultCustomKeys()
            }

            // remove issues marked as deleted
            lifecycleScope.launch {
                mSplashPresenter.deleteMarkedIssues()
            }

            // to enable push notifications for the user
            subscribeToTopics()
        }

        // check if notification permission is necessary
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // check if notification permission is granted
            val isGranted = isNotificationPermissionGranted()
            // On API 33 and later, a missing permission triggers the request and the start
            // continues in onRequestPermissionsResult. Below 33 the start continues directly.
            if (isGranted) {
                // Proceed to the main screen or perform other actions
                startNextActivityAndFinish()
            } else {
                // cancel feedback dialog
                feedbackJob?.cancel()
                // notification permission not granted, request the permission
                requestNotificationPermission()
            }
        } else {
            // notification permission is not necessary
            startNextActivityAndFinish()
        }
    }

    /**
     * installSplashScreen must run before super.onCreate for the splash library. Injection must
     * come before attachView and before onNewIntent, which uses statsManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)

        binding = SplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        activityComponent.inject(this)
        mSplashPresenter.attachView(this)
        // Parses the launch intent here so freshAppStart is known before the splash decision
        // below.
        onNewIntent(intent)
        if (freshAppStart) {
            mPreferencesHelper.currentlyOpenIssueId = ""
            showSplashScreen = true
        } else {
            setVisibleConditionToFalse()
        }
        Logger.logger.d("SplashActivity -> freshAppStart=$freshAppStart, showSplashScreen=$showSplashScreen")
        // The splash library keeps re-evaluating this lambda, so clearing showSplashScreen later
        // removes the splash.
        splash.setKeepOnScreenCondition { showSplashScreen }
        // These maintenance values are reset on every creation of this activity.
        mPreferencesHelper.lastMaintenanceCheckTimestamp = 0
        mPreferencesHelper.maintenanceEmergencyUrl = ""
        mPreferencesHelper.setAccessibilityDialogSessionFlag(false)



        // When the accessibility dialog's show-again flag is set, accessibility mode is switched
        // off at every start.
        if (mPreferencesHelper.getAccessibilityModeDialogShowagain()) {
            mPreferencesHelper.setIsAccessibilityModeActivated(false)
        }


        lifecycleScope.launch {
            mSplashPresenter.deleteLegacyDirectories()
        }



            // Runs only if onInternetConnectionChanged has already set the flag before this point.
            if (needsRecheck) {
                checkEnvironment()
            }


        // Runs on the main thread after 20 seconds unless it is cancelled first. The positive
        // button launches presenter.showFeedback and closes the dialog.
        feedbackJob = lifecycleScope.launch(Dispatchers.Main) {
            delay(20000) // Wait for 20 seconds

            Logger.logger.d("SplashActivity -> Show feedback dialog after 20 seconds delay")
            feedbackDialog =
                AlertDialog.Builder(this@SplashActivity, R.style.AppCompatAlertDialogStyle)
                    .setMessage(R.string.splashscreen_feedback_info)
                    .setPositiveButton(
                        R.string.splashscreen_feedback_button,
                        lambda@{ _: DialogInterface?, _: Int ->
                            lifecycleScope.launch {
                                mSplashPresenter.showFeedback()
                            }
                            dismissFeedbackDialog()
                        }
                    )
                    .setNegativeButton(
                        R.string.cancel,
                        lambda@{ _: DialogInterface?, _: Int ->
                            dismissFeedbackDialog()
                        }
                    )
                    .show()
            // Clears the splash so the feedback dialog is visible above it.
            setVisibleConditionToFalse()
        }


        ActivityRegistrar.register(this)

    }


    override fun onDestroy() {
        super.onDestroy()
        // Only the two stored dialogs are closed here.
        dismissDialog()
        dismissFeedbackDialog()
        mSplashPresenter.detachView()
        setVisibleConditionToFalse()
    }

    override fun onNewIntent(intent: Intent) {
        Logger.logger.d("SplashActivity -> onNewIntent: $intent")
        super.onNewIntent(intent)
        // The three branches are exclusive: a view deeplink, an explicit push action, or a
        // launcher start whose extras may carry a push payload.
        if (Intent.ACTION_VIEW == intent.action) {
            val deeplinkUri = intent.data.toString()
            Logger.logger.d("deeplink -> DeeplinkUri: $deeplinkUri")

            // An empty URI string returns before the click is logged.
            if (deeplinkUri.isEmpty()) {
                return
            }

            // log deeplink clicked
            statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.DeeplinkUserClicked))

            // resolve the given deeplink
            val deeplink = DeeplinkResolver.resolve(deeplinkUri)
            // A link that cannot be resolved is ignored after the click has already been logged.
            if (deeplink != null) {
                DeeplinkHandler.handle(deeplink)
            }
        } else if ("PUSH_ACTION" == intent.action) {
            val extras = intent.extras
            if (extras != null) {
                val push = BundleCompat.getParcelable(
                    extras,
                    "PUSHOBJECT",
                    Push::class.java
                )
                // A missing or unreadable PUSHOBJECT is not handled but is still logged as null.
                if (push != null) {
                    PushHandler.handle(push)
                }
                val pushType = push?.pushType
                Logger.logger.d("Push -> Push: $push with pushType: $pushType")
            }
        } else {
            // App freshly started (fresh app start if Intent is created from phone launcher tap, and it is not a push notification (action PUSH_ACTION))
            val bundle = intent.extras
            if (bundle != null) {
                // weblinkUrl takes precedence over cleverpushUrl. Both return before
                // BUNDLE_FRESH_APPSTART is read, which leaves freshAppStart at its current value.
                if (bundle.getString("weblinkUrl") != null) {
                    // we know the app was closed or put in background before and opened by a firebase push
                    val push = Push(weblinkUrl = bundle.getString("weblinkUrl") ?: "")
                    push.pushType = "PUSHTYPE_WEBLINK"
                    PushHandler.handle(push)
                    Logger.logger.d("Push -> App opened from firebase console weblink push while app was in background or closed. Url to open: " + push.weblinkUrl)
                    return
                }
                if (bundle.getString("cleverpushUrl") != null) {
                    // we know the app was closed or put in background before and opened by a cleverpush push
                    val push = Push(weblinkUrl = bundle.getString("cleverpushUrl") ?: "")
                    push.pushType = "PUSHTYPE_CLEVERPUSH"
                    PushHandler.handle(push)
                    Logger.logger.d("Push -> App opened from cleverpush (via firebase console) weblink push while app was in background or closed. Url to open: " + push.weblinkUrl)
                    return
                }
                // A bundle without this key keeps the default true.
                freshAppStart = bundle.getBoolean("BUNDLE_FRESH_APPSTART", true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stores the current time as epoch milliseconds on every pause.
        mPreferencesHelper.setLastStartApp(Date().time)
    }





    /**
     * The start continues whether the permission was granted or denied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.logger.d("NotificationPermission -> onRequestPermissionsResult $requestCode, $permissions, $grantResults")
        // Handle permission result

        startNextActivityAndFinish()
    }

    override fun onDeviceNotRegistered() {
        Logger.logger.d("SplashActivity -> onDeviceNotRegistered()")
        lifecycleScope.launch {
            mSplashPresenter.registerDevice()
        }
    }

    override val context: Context
        get() = this

    /**
     * A title is shown as the same blocking dialog whose OK retries the environment check.
     */
    override fun showTitle(title: String) = showDialog(title)

    /** An error of the start: its OK button runs the environment check again. */
    override fun showDialog(message: String) {
        dismissDialog()
        // Cannot be cancelled, so only OK closes it, and OK always re-runs checkEnvironment.
        dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setMessage(message).setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ -> checkEnvironment() }.show()
    }

    /**
     * Only clears the splash flag; any dialog already shown stays as it is.
     */
    override fun showErrorState() = setVisibleConditionToFalse()

    companion object
}
