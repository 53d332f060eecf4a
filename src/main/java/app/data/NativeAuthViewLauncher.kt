/*
 * Chooses and starts a sign-in screen, either the native auth activity or the web-based auth
 * activity, through an ActivityResultLauncher the caller supplies. Most public entry points first
 * read the application features and abo settings from the repository on the main dispatcher in
 * checkNativeAuthThen, then branch to a private launch helper. The abo setting isAppAuthEnabled is
 * passed on to those helpers as trustEnv. Web paths build their auth URL on the IO dispatcher and
 * switch back to Main before launching. After an invalid-abo error, opening can be held in
 * savedOpenAuthViewCall until runCallbackAfterAppAuthLogout is called, which depends on the
 * companion flag ongoingOauth2Logout.
 */
package app.data

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import app.issue.AuthErrorResult
import app.prefs.ClientSettingsHelper
import app.support.UrlHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Opens either the native auth view or the web auth view, depending on the
 * application features and abo settings stored in the database.
 */
class NativeAuthViewLauncher(
    private val clientSettingsHelper: ClientSettingsHelper,
    private val urlHelper: UrlHelper,
    private val databaseHelper: AppRepository,
) {
    // Auth view opening that waits for a running OAuth2 logout to finish.
    private var savedOpenAuthViewCall: (() -> Unit)? = null

    /**
     * The flag lives in the companion object, so every instance shares it. Nothing in this class
     * sets it to true: it is read in openAuthViewForIssueAfterInvalidAboException and reset to
     * false in runCallbackAfterAppAuthLogout.
     */
    companion object {
        /**
         * True while an OAuth2 session logout is still running.
         */
        var ongoingOauth2Logout: Boolean = false
    }

    /**
     * Runs the pending call saved by openAuthViewForIssueAfterInvalidAboException, then clears
     * both the saved call and the logout flag. A second call in a row therefore only logs a
     * warning and launches nothing.
     */
    fun runCallbackAfterAppAuthLogout() {
        Timber.d(
            "runCallbackAfterAppAuthLogout -> OAuth2 session logout finished - proceeding with auth view opening"
        )
        if (savedOpenAuthViewCall != null) {
            savedOpenAuthViewCall!!()
        } else {
            Timber.w("runCallbackAfterAppAuthLogout -> savedOpenAuthViewCall is null")
        }
        // Clearing after the invocation lets each saved call run at most once.
        savedOpenAuthViewCall = null
        ongoingOauth2Logout = false
    }

    /**
     * Reads whether the native auth view is enabled and calls the matching callback
     * on the main thread, passing whether app auth is enabled.
     */
    private fun checkNativeAuthThen(
        onNativeEnabled: (Boolean) -> Unit,
        onNativeDisabled: (Boolean) -> Unit,
    ) {
        // Each call creates a new Main scope that is not tied to any lifecycle, so the chosen
        // callback runs on the main thread and can launch activities directly.
        CoroutineScope(Dispatchers.Main).launch {
            val features = databaseHelper.getApplicationFeatures()
            // Comparing with true turns missing features (null) into false, so the non-native
            // branch is taken.
            val nativeAuthEnabled = features?.isNativeAuthViewEnabled == true
            val settings = databaseHelper.getAboSettings()
            // Missing abo settings also count as false. For example, null features with
            // isAppAuthEnabled true call onNativeDisabled(true), and launchNativeAuthOrFetchUser
            // then still opens the native view.
            val appAuthEnabled = settings?.isAppAuthEnabled ?: false
            if (nativeAuthEnabled) {
                onNativeEnabled(appAuthEnabled)
            } else {
                onNativeDisabled(appAuthEnabled)
            }
        }
    }

    private fun launchNativeAuthWithAbo(
        launcher: ActivityResultLauncher<Intent>,
        fragment: Fragment,
        aboErrorWrapper: AuthErrorResult,
        issueId: String,
        mutationName: String,
        mutationShortcut: String,
        formattedDate: String,
        newsItemId: String?,
        thumbnail: String,
        trustEnv: Boolean,
    ) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // this callback runs after the repository reads.
        val activity = fragment.requireActivity()
        // Passes the issue data together with the result code, message and customer error code
        // from the abo error. Both booleans before trustEnv are false on this path.
        launcher.launch(
            NativeAuthActivity.intent(
                activity,
                issueId,
                mutationName,
                mutationShortcut,
                formattedDate,
                newsItemId,
                thumbnail,
                aboErrorWrapper.aboResultCode,
                aboErrorWrapper.message,
                aboErrorWrapper.aboCustomerErrorCode,
                false,
                false,
                trustEnv,
            )
        )
    }

    /**
     * The abo result code, number and email fill the same three slots that launchNativeAuthWithAbo
     * uses for the error code, message and customer error code. All issue slots are null.
     */
    private fun launchNativeAuthWithCodes(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        aboResultCode: String,
        aboNumber: String?,
        aboEmail: String?,
        trustEnv: Boolean,
    ) {
        launcher.launch(
            NativeAuthActivity.intent(
                activity,
                null,
                null,
                null,
                null,
                null,
                null,
                aboResultCode,
                aboNumber,
                aboEmail,
                true,
                false,
                trustEnv,
            )
        )
    }

    /**
     * Every optional issue and abo slot is null; only the two fixed flags and trustEnv are passed.
     */
    private fun launchNativeAuthBare(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        trustEnv: Boolean,
    ) {
        launcher.launch(
            NativeAuthActivity.intent(
                activity,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                true,
                false,
                trustEnv,
            )
        )
    }

    /**
     * With app auth enabled the native auth view is opened; otherwise the web auth view
     * is opened with the login-only URL.
     */
    private fun launchNativeAuthOrFetchUser(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        trustEnv: Boolean,
    ) {
        // A true trustEnv opens the native view even though the native auth feature is off. The
        // hard-coded last argument true equals trustEnv in this branch.
        if (trustEnv) {
            launcher.launch(
                NativeAuthActivity.intent(
                    activity,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    true,
                    false,
                    true,
                )
            )
            return
        }
        // The login-only URL is fetched on IO, then the launch switches to Main.
        CoroutineScope(Dispatchers.IO).launch {
            val url = urlHelper.getLoginOnlyAuthUrl()
            withContext(Dispatchers.Main) {
                // The empty issue id and null news item id mean no issue context is attached.
                launcher.launch(AuthActivity.create(activity, url, "", null))
            }
        }
    }

    /**
     * Opens the native view at once, with no repository check, using the same arguments as the
     * native branch of launchNativeAuthOrFetchUser.
     */
    fun openNativeAuthView(
        activity: Activity,
        registerForActivityResult: ActivityResultLauncher<Intent>,
    ) {
        registerForActivityResult.launch(
            NativeAuthActivity.intent(
                activity,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                true,
                false,
                true,
            )
        )
    }

    /**
     * Opens the web auth view for an issue, or shows the not-authorized hint when no
     * auth view URL is configured.
     */
    private fun openWebAuthOrNotAuthorized(
        fragment: Fragment,
        mutationShortcut: String,
        formattedDate: String,
        launcher: ActivityResultLauncher<Intent>,
        aboErrorWrapper: AuthErrorResult,
        issueId: String,
        newsItemId: String?,
        trustEnv: Boolean,
    ) {
        // An empty authViewUrl in the client settings means no web auth is configured, so the
        // not-authorized bottom sheet is shown and no URL is fetched.
        if (clientSettingsHelper.settings.authViewUrl.isEmpty()) {
            val userGuidanceDialogWrapper = UserGuidanceBottomSheetFragment
                .newInstance(UserGuidanceType.USERGUIDANCE_SHOW_NOTAUTHORIZED)
            userGuidanceDialogWrapper.showOnce(fragment.requireActivity().supportFragmentManager)
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                // The web auth URL depends on the issue's mutation shortcut and formatted date.
                val url = urlHelper.getIssueBasedAuthUrl(mutationShortcut, formattedDate)
                withContext(Dispatchers.Main) {
                    // The activity is read only after the URL has been fetched; nothing is
                    // launched if the fragment has been detached by then.
                    val activity = fragment.activity ?: return@withContext
                    // The abo error code, message and customer error code are appended to the
                    // issue URL before AuthActivity receives it, along with the issue and news
                    // item ids.
                    launcher.launch(
                        AuthActivity.create(
                            activity,
                            urlHelper.appendErrorMessageToUrl(
                                url,
                                aboErrorWrapper.aboResultCode,
                                aboErrorWrapper.message,
                                aboErrorWrapper.aboCustomerErrorCode
                            ),
                            issueId,
                            newsItemId
                        )
                    )
                }
            }
        }
    }

    /**
     * Opens sign-in for one issue. If the native auth feature is enabled, the native view gets the
     * issue and abo error data; otherwise the web view is used, or the not-authorized hint is
     * shown. The launch happens after asynchronous repository reads, so this method returns before
     * any activity starts.
     */
    fun openAuthViewForIssue(
        fragment: Fragment,
        registerForActivityResult: ActivityResultLauncher<Intent>,
        tag: String,
        issueId: String,
        mutationName: String,
        mutationShortcut: String,
        newsItemId: String?,
        formattedDate: String,
        thumbnail: String,
        aboErrorWrapper: AuthErrorResult
    ) {
        Timber.d("openAuthViewForIssue(fragment: $fragment, tag: $tag, issueId: $issueId, mutationName: $mutationName, mutationShortcut: $mutationShortcut, newsItemId=$newsItemId, formattedDate: $formattedDate, thumbnail: $thumbnail, aboErrorWrapper: $aboErrorWrapper)")

        checkNativeAuthThen(
            onNativeEnabled = { trustEnv ->
                launchNativeAuthWithAbo(
                    registerForActivityResult,
                    fragment,
                    aboErrorWrapper,
                    issueId,
                    mutationName,
                    mutationShortcut,
                    formattedDate,
                    newsItemId,
                    thumbnail,
                    trustEnv
                )
            },
            onNativeDisabled = { trustEnv ->
                openWebAuthOrNotAuthorized(
                    fragment,
                    mutationShortcut,
                    formattedDate,
                    registerForActivityResult,
                    aboErrorWrapper,
                    issueId,
                    newsItemId,
                    trustEnv
                )
            }
        )
    }

    /**
     * Saves the open call, replacing any earlier pending one, so only the latest request survives
     * a running logout. If ongoingOauth2Logout is set, nothing opens until
     * runCallbackAfterAppAuthLogout is called; otherwise it runs at once.
     */
    fun openAuthViewForIssueAfterInvalidAboException(
        fragment: Fragment,
        registerForActivityResult: ActivityResultLauncher<Intent>,
        tag: String,
        issueId: String,
        mutationName: String,
        mutationShortcut: String,
        newsItemId: String?,
        formattedDate: String,
        thumbnail: String,
        aboErrorWrapper: AuthErrorResult
    ) {
        // The lambda captures the fragment and launcher and keeps them until the saved call runs
        // or is replaced.
        savedOpenAuthViewCall = {
            openAuthViewAfterLogout(
                fragment,
                registerForActivityResult,
                tag,
                issueId,
                mutationName,
                mutationShortcut,
                newsItemId,
                formattedDate,
                thumbnail,
                aboErrorWrapper
            )
        }

        Timber.d("openAuthViewForIssueAfterInvalidAboException -> ongoingOauth2Logout=$ongoingOauth2Logout")

        if (ongoingOauth2Logout) {
            Timber.d("openAuthViewForIssueAfterInvalidAboException -> There is still an ongoing OAuth2 session logout. Waiting until 'onAppAuthLogoutActivityResult' is called.")
        } else {
            Timber.d("openAuthViewForIssueAfterInvalidAboException -> run callback immediately.")
            // Running at once also clears the saved call and resets the already-false flag.
            runCallbackAfterAppAuthLogout()
        }
    }

    /**
     * Forwards every argument unchanged to openAuthViewForIssue.
     */
    private fun openAuthViewAfterLogout(
        fragment: Fragment,
        registerForActivityResult: ActivityResultLauncher<Intent>,
        tag: String,
        issueId: String,
        mutationName: String,
        mutationShortcut: String,
        newsItemId: String?,
        formattedDate: String,
        thumbnail: String,
        aboErrorWrapper: AuthErrorResult,
    ) {
        openAuthViewForIssue(
            fragment,
            registerForActivityResult,
            tag,
            issueId,
            mutationName,
            mutationShortcut,
            newsItemId,
            formattedDate,
            thumbnail,
            aboErrorWrapper
        )
    }

    /**
     * Any non-empty voucherOnly value selects the voucher path. For example,
     * "?voucherOnly=0&voucherCode=ABC" opens the voucher view with "ABC", while "?voucherOnly=" or
     * no such parameter falls back to openAuthView. A missing voucherCode is passed on as null.
     */
    fun openAuthViewFromUri(
        activity: Activity,
        registerForActivityResult: ActivityResultLauncher<Intent>,
        uri: Uri
    ) {
        // Determine if we need to open the voucher only auth view
        var voucherOnly = uri.getQueryParameter("voucherOnly")
        if (!voucherOnly.isNullOrEmpty()) {
            var voucherCode = uri.getQueryParameter("voucherCode")
            openVoucherAuthView(activity, registerForActivityResult, voucherCode)
        } else {
            openAuthView(
                activity,
                registerForActivityResult
            )
        }
    }

    /**
     * Opens sign-in after an abo result. If the native auth feature is enabled, the native view
     * gets the codes; otherwise launchNativeAuthOrFetchVoucher decides between the native view and
     * the web view using the app auth setting.
     */
    fun openAuthViewForAboResult(
        activity: Activity,
        registerForActivityResult: ActivityResultLauncher<Intent>,
        aboResultCode: String,
        aboNumber: String?,
        aboEmail: String?
    ) {
        checkNativeAuthThen(
            onNativeEnabled = { trustEnv ->
                launchNativeAuthWithCodes(
                    registerForActivityResult,
                    activity,
                    aboResultCode,
                    aboNumber,
                    aboEmail,
                    trustEnv
                )
            },
            onNativeDisabled = { trustEnv ->
                launchNativeAuthOrFetchVoucher(
                    registerForActivityResult,
                    activity,
                    aboResultCode,
                    aboNumber,
                    aboEmail,
                    trustEnv
                )
            }
        )
    }

    /**
     * With app auth enabled the native auth view is opened with the abo codes; otherwise
     * the web auth view is opened with the codes appended to the login-only URL.
     */
    private fun launchNativeAuthOrFetchVoucher(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        aboResultCode: String,
        aboNumber: String?,
        aboEmail: String?,
        trustEnv: Boolean,
    ) {
        // As in launchNativeAuthOrFetchUser, the true argument equals trustEnv in this branch.
        if (trustEnv) {
            launcher.launch(
                NativeAuthActivity.intent(
                    activity,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    aboResultCode,
                    aboNumber,
                    aboEmail,
                    true,
                    false,
                    true,
                )
            )
            return
        }
        // The abo number and email go to appendErrorMessageToUrl in the positions that
        // openWebAuthOrNotAuthorized fills with the error message and customer error code.
        CoroutineScope(Dispatchers.IO).launch {
            val url = urlHelper.getLoginOnlyAuthUrl()
            withContext(Dispatchers.Main) {
                launcher.launch(
                    AuthActivity.create(
                        activity,
                        urlHelper.appendErrorMessageToUrl(
                            url,
                            aboResultCode,
                            aboNumber,
                            aboEmail
                        ),
                        "",
                        null
                    )
                )
            }
        }
    }

    /**
     * Selection works like this: native feature on opens the bare native view; feature off with
     * app auth on also opens the native view; both off opens the web view with the login-only URL.
     */
    fun openAuthView(activity: Activity, registerForActivityResult: ActivityResultLauncher<Intent>) {
        checkNativeAuthThen(
            onNativeEnabled = { trustEnv -> launchNativeAuthBare(registerForActivityResult, activity, trustEnv) },
            onNativeDisabled = { trustEnv -> launchNativeAuthOrFetchUser(registerForActivityResult, activity, trustEnv) }
        )
    }

    /**
     * Always opens the web view, with no feature or settings check. A null voucherCode is passed
     * straight to getVoucherAuthUrlWithCode.
     */
    fun openVoucherAuthView(
        activity: Activity,
        registerForActivityResult: ActivityResultLauncher<Intent>,
        voucherCode: String?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val url = urlHelper.getVoucherAuthUrlWithCode(voucherCode)
            withContext(Dispatchers.Main) {
                registerForActivityResult.launch(AuthActivity.create(activity, url, "", null))
            }
        }
    }
}
