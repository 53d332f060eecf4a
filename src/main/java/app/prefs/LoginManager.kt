package app.prefs

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.AboUserInfo
import at.apa.pdfwlclient.data.model.api.AboUserInfoResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.exceptions.InvalidUrlActionException
import at.apa.pdfwlclient.ui.authentification.appauth.AuthStateStore
import at.apa.pdfwlclient.whitelabel.R

import app.lorsanix.LorsaNix
import events.AppEventBus
import events.GeneralEvent
import app.data.DataManager
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import util.debugLog
import util.detailLog
import app.support.stripCdata

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationService
import net.openid.appauth.EndSessionRequest

import timber.log.Timber

/**
 * Holds at most one pending login callback at a time and coordinates preferences, analytics,
 * bookmark sync and UI events whenever the login state changes.
 */
class LoginManager(
    private val context: Context,
    private val dataManager: DataManager,
    private val statsManager: StatsManager,
    private val preferenceHelper: AppPreferences,
    private val assetsHelper: AppConfig,
    private val lorsaNixHelper: LorsaNix
) {

    /**
     * context is used only to show the device-limit dialog, and may be null, in which case no
     * dialog appears.
     */
    interface LoginCallback {
        val context: Context?
        fun onLoginError(
            resultCode: String?,
            customerErrorMessage: String?,
            customerErrorCode: String?
        )

        fun onLoginAborted()
    }

    private fun sendMessagesAfterLoginChanged(login: Boolean, sendLogoutMessage: Boolean) {
        Timber.d("Login -> sendMessagesAfterLoginChanged, login=$login, sendLogoutMessage=$sendLogoutMessage")
        // Exactly one event is posted. Login takes precedence, then Logout if requested, otherwise
        // Cancelled. The refresh messages below are posted in every case.
        if (login || sendLogoutMessage) AppEventBus.post(GeneralEvent.UserChanged)
        else AppEventBus.post(GeneralEvent.LoginCancelled)
        AppEventBus.post(GeneralEvent.ContentUpdated)
        AppEventBus.post(GeneralEvent.Bookmarks)
    }

    private var callback: LoginCallback? = null

    /**
     * Drops the reference to the current callback.
     */
    private fun clearCallback() {
        if (callback != null) {
            callback = null
        }
    }

    /**
     * Logs the user locally (no Backend communication) by saving the information from the permanent credentials
     * to the preferences.
     *
     * @param username the username that was used to log in.
     */
    private suspend fun loginUserLocallyDefault(
        username: String?,
        password: String?,
        refreshToken: String?
    ) {
        Timber.d("Login -> loginUserLocallyDefault")

        // Save login details in variables
        preferenceHelper.aboPassword = password
        // Stored as "" when absent, so buildCredentials then uses the saved password.
        preferenceHelper.setRefreshToken(refreshToken ?: "")

        loginUserLocallyMethodIndependent(username)
    }

    private suspend fun loginUserLocallyFromOAuth(username: String?, credentials: AboCredentials) {
        Timber.d("Login -> loginUserLocallyFromOAuth")

        // Save login details in variables
        preferenceHelper.oauth2RefreshToken = credentials.refreshToken
        // A null access token is stored as "", so buildCredentials later falls back to the refresh
        // token or password.
        preferenceHelper.oauth2AccessToken = credentials.accessToken ?: ""
        preferenceHelper.oauth2AccessTokenExpirationDateInMillis = credentials.oauth2AccessTokenExpirationDateInMillis
        loginUserLocallyMethodIndependent(username)
    }

    /**
     * Logs the user locally (no Backend communication) by saving the information from the credentials
     * to the preferences.
     */
    private suspend fun loginUserLocallyMethodIndependent(username: String?) {
        Timber.d("Login -> loginUserLocallyLoginMethodIndependent")

        // Handle the settings root field
        // Cut the string on login if it contains "|", e.g. "|123" => settings_root = ""
        // "7bz|..." => settings_root = "7bz"
        // "7bz" => settings_root = ""
        val settingsRoot: String = username?.takeIf { it.contains("|") }?.substringBefore("|") ?: ""

        // Save the settings root field and the abo number
        preferenceHelper.setKeySettingsAboRoot(settingsRoot)
        // isLoggedIn depends on this value. A null username stores "", which leaves the user
        // counted as logged out even though the steps below still run.
        preferenceHelper.keySettingsAbonummer = username ?: ""

        // Registration runs detached and is not awaited. Its completion callback (the list id is
        // stored by then) posts Bookmarks again, so the bookmarks tab syncs with the registered list.
        CoroutineScope(Dispatchers.IO).launch {
            username?.let { username ->
                lorsaNixHelper.registerBookmarkDevice(username) {
                    AppEventBus.post(GeneralEvent.Bookmarks)
                }
            }
        }

        statsManager.apply {
            setUserProperty("aboNumber", preferenceHelper.keySettingsAbonummer)
            setUserProperty("userLoggedIn", "true")
            applyAnalyticsParams()
            logStatsWrapper(AnalyticsEvent(StatsEvent.UserLogin))
        }

        // Update premium content types from API
        val credentials = buildCredentials()
        val result = dataManager.fetchAndSafePremiumContentTypes(credentials, this)
        // Both outcomes post the login messages, so a failed premium-content fetch never blocks
        // the login.
        if(result is RemoteResult.Success){
            val premiumContentResponse = result.value
            Timber.debugLog("Login -> loginUserLocallyLoginMethodIndependent -> fetchAndSafePremiumContentTypes: $premiumContentResponse")
            sendMessagesAfterLoginChanged(true, false)
        }
        if(result is RemoteResult.Failure) {
            Timber.e(
                result.exception,
                "Login -> loginUserLocallyLoginMethodIndependent -> Error during fetchAndSafePremiumContentTypes"
            )
            // The login continues even if the premium content types could not be fetched
            sendMessagesAfterLoginChanged(true, false)
        }
    }

    private fun setCallback(c: LoginCallback) {
        // Only the first callback is kept: a new one is ignored while an earlier one is still
        // held, so every path that ends a login attempt must call clearCallback or later attempts
        // report to the stale callback.
        if (callback == null) {
            callback = c
        }
    }

    suspend fun signOutFromAppAuth(activity: Activity, runnable: Runnable, signOutChromeActivityResultLauncher: ActivityResultLauncher<Intent>) {
        Timber.v("Login -> OAuth -> signOutFromAppAuth")

        // discard the authorization tokens and log out if still logged in
        val authStateManager = AuthStateStore.getInstance(context)
        val currentState = authStateManager.state

        // When not authorized, this returns without running the runnable and without resetting the
        // local AuthState.
        if (!currentState.isAuthorized) {
            Timber.v("Login -> OAuth -> signOutFromAppAuth - no need, current state is not authorized")
            return
        }

        val configuration = currentState.authorizationServiceConfiguration
        // The runnable and the browser end-session run only when the configuration has an
        // end-session endpoint. The local state is reset in both cases.
        if (configuration?.endSessionEndpoint != null) {
            runnable.run()

            val endSessionEndpoint = configuration.endSessionEndpoint

            Timber.detailLog("Login -> OAuth -> signOutFromAppAuth - signOutFromAppAuthChromeSession endSessionEndpoint=$endSessionEndpoint, authState=$currentState, isAuthorized=${currentState.isAuthorized}")

            val endSessionRequestBuilder = EndSessionRequest.Builder(configuration)
                .setIdTokenHint(currentState.idToken)

            val redirectUrl = dataManager.databaseHelper.getAboSettings()?.redirectUrl

            val endSessionRequest = endSessionRequestBuilder
                .setPostLogoutRedirectUri(redirectUrl?.let { Uri.parse(it) })
                .build()

            // AppAuth authorization service initialization
            val service = AuthorizationService(activity)

            // perform the end session request
            val endSessionIntent = service.getEndSessionRequestIntent(endSessionRequest)

            // launch the end session activity
            signOutChromeActivityResultLauncher.launch(endSessionIntent!!)

            // The service is disposed right after the intent is launched. The intent was already
            // built, so the launched activity does not rely on this service.
            service.dispose()
        }

        Timber.v("Login -> OAuth -> signOutFromAppAuth - clearAppAuthLocalState")

        // Clear AppAuth's internal authorization state store, for attempts to re-auth will not happen
        val newState = AuthState()

        // preserve client registration details, if available
        if (currentState.lastRegistrationResponse != null) {
            // Keeping the registration response means a later sign-in can reuse the client
            // registration without registering again.
            newState.update(currentState.lastRegistrationResponse)
        }

        // update the app store with the new state
        authStateManager.replaceState(newState)

        Timber.detailLog("Login -> OAuth -> signOutFromAppAuth - clearAppAuthLocalState authState=${newState}, isAuthorized=${newState.isAuthorized}")
    }

    fun storeSsoToken(tokenSSO : String) {
        preferenceHelper.setToken(tokenSSO)
    }

    /**
     * Calls the V2/verifyUser endpoint with the given parameters and handles the result.
     *
     * @param newCallback the callback that will be called when the login fails, aborts or was executed successfully
     * @param username   the username
     * @param password   the password
     * @param refreshToken a stored refreshToken (if already available)
     */
    suspend fun verifyUserOnBackend(
        newCallback: LoginCallback,
        username: String?,
        password: String?,
        refreshToken: String?
    ) {
        // The whole flow runs on Main so that callbacks and the device-limit dialog run on the UI
        // thread. Only the network call switches to IO.
        withContext(Dispatchers.Main) {
            Timber.d("Login -> verifyUserOnBackend -> from method: $newCallback")
            //Trim passed strings from whitespaces
            val username_ = username?.trim()

            var credentials = AboCredentials(username = username_, aboDevMode = assetsHelper.aboDevMode)
            // Use the refreshToken for authentication if one is passed, otherwise the password
            credentials = credentials.takeIf { !refreshToken.isNullOrEmpty() }?.copy(refreshToken = refreshToken) ?: credentials.copy(password = password)

            //Set new callback from method params
            setCallback(newCallback)

            val dataManager = dataManager
            val result = withContext(Dispatchers.IO) {
                dataManager.syncAboCredentials(credentials, this@LoginManager)
            }

            if(result is RemoteResult.Success){
                val aboUserInfoResponse = result.value
                // User info is saved only for ALLOW, although OK and OK_NOT_SUPPORTED also log the
                // user in.
                if (aboUserInfoResponse.aboResultCode == "ALLOW") {
                    aboUserInfoResponse.aboUserInfo?.let { saveAboUserInfo2(it) }
                }

                Timber.d("Login -> verifyUserOnBackend - Response: $aboUserInfoResponse")
                preferenceHelper.setLastVerifyLoginCall(System.currentTimeMillis())
                handleAboResult(aboUserInfoResponse, credentials, username_, password, refreshToken, false)
            }
            if(result is RemoteResult.Failure){
                Timber.e(result.exception, "Login -> verifyUserOnBackend: There was an error")
                preferenceHelper.setLastVerifyLoginCall(System.currentTimeMillis())
                // On a network failure the user is logged out without a logout message, so a
                // Cancelled event is posted rather than Logout.
                logoutUserLocally2(sendStatisticEvent = false, sendLogoutMessage = false)
                callback?.onLoginError("ERROR", context.getString(R.string.error_verify_login_error), null)
                clearCallback()
            }
        }
    }

    /**
     * Calls the v2/verifyUser endpoint with the given parameters and handles the result.
     *
     * @param newCallback       the callback that will be called when the login fails, aborts or was executed successfully
     * @param username          the username
     * @param oauth2AccessToken the user's current access token
     * @param oauth2RefreshToken    the user's refresh token required to obtain a new access token
     * @param oauth2AccessTokenExpirationDateInMillis the expiration date of the oauth2AccessToken in milliseconds
     */
    suspend fun verifyUserOnBackendOAuth(
        newCallback: LoginCallback,
        username: String?,
        oauth2AccessToken: String?,
        oauth2RefreshToken: String?,
        oauth2AccessTokenExpirationDateInMillis: Long
    ) {
        Timber.d("Login -> OAuth -> verifyUserOnBackendOAuth -> callback from method: $newCallback, callback from class: $callback")

        val aboCredentials = AboCredentials(
            refreshToken = oauth2RefreshToken,
            accessToken = oauth2AccessToken,
            aboDevMode = assetsHelper.aboDevMode,
            oauth2AccessTokenExpirationDateInMillis = oauth2AccessTokenExpirationDateInMillis,
            username = username?.trim(),
        )

        setCallback(newCallback)

        val dataManager = dataManager
        val result = withContext(Dispatchers.IO) {
            dataManager.syncAboCredentials(aboCredentials, this@LoginManager)
        }

        if(result is RemoteResult.Success){
            val aboUserInfoResponse = result.value
            if (aboUserInfoResponse.aboResultCode == "ALLOW") {
                aboUserInfoResponse.aboUserInfo?.let { saveAboUserInfo2(it) }
            }
            Timber.d("Login -> OAuth -> verifyUserOnBackendOAuth - Response: $aboUserInfoResponse")
            preferenceHelper.setLastVerifyLoginCall(System.currentTimeMillis())
            // The username from the response is used only when the caller passed none and the
            // response has a non-empty one.
            val usernameToUse =
                if (username == null && aboUserInfoResponse.aboUserInfo != null && aboUserInfoResponse.aboUserInfo.username.isNotEmpty()) aboUserInfoResponse.aboUserInfo.username else username
            handleAboResult(
                aboUserInfoResponse,
                aboCredentials,
                usernameToUse,
                null,
                oauth2RefreshToken,
                true
            )
        }
        if(result is RemoteResult.Failure){
            Timber.e(
                result.exception,
                "Login -> OAuth -> verifyUserOnBackendOAuth: There was an error"
            )
            preferenceHelper.setLastVerifyLoginCall(System.currentTimeMillis())
            logoutUserLocally2(sendStatisticEvent = false, sendLogoutMessage = false)
            callback?.onLoginError("ERROR", context.getString(R.string.error_verify_login_error), null)
            clearCallback()
        }
    }

    /**
     * Redirects to the right method for login depending on if the user is using Oauth or not.
     *
     * @param newCallback       the callback that will be passed to the verify method
     * @param credentials       the AboCredientials from which the data will be taken to log in the user
     */
    suspend fun callCorrectVerifyUserMethod(newCallback: LoginCallback, credentials: AboCredentials) {
        //If access token is filled, use OAuth
        if (!credentials.accessToken.isNullOrEmpty()) {
            Timber.d("Login -> callCorrectVerifyUserMethod OAuth")
            verifyUserOnBackendOAuth(
                newCallback,
                credentials.username,
                credentials.accessToken,
                credentials.refreshToken,
                credentials.oauth2AccessTokenExpirationDateInMillis
            )
        } else {
            verifyUserOnBackend(
                newCallback,
                credentials.username,
                credentials.password,
                credentials.refreshToken
            )
        }
    }

    fun buildCredentials() : AboCredentials {
        val aboCredentials = AboCredentials(
            username = preferenceHelper.keySettingsAbonummer,
            aboDevMode = assetsHelper.aboDevMode
        )
        // Precedence: an OAuth access token wins, then the stored refresh token, then the
        // password. Empty strings count as absent, which is why the setters store "" instead of
        // null.
        return if (preferenceHelper.oauth2AccessToken.isNotEmpty()) {
            aboCredentials.copy(
                refreshToken = preferenceHelper.oauth2RefreshToken,
                accessToken = preferenceHelper.oauth2AccessToken,
                oauth2AccessTokenExpirationDateInMillis =  preferenceHelper.oauth2AccessTokenExpirationDateInMillis
            )
        } else if (preferenceHelper.getRefreshToken().isNotEmpty()) {
            aboCredentials.copy(
                refreshToken = preferenceHelper.getRefreshToken(),
            )
        } else {
            aboCredentials.copy(password = preferenceHelper.aboPassword)
        }

    }

    /**
     * Checks if the user exists and then executes the callback method.
     *
     * @param pdfwlClientSchemeUrl The url action by which this method was called. len | parts |  0 |none=guisignin; 1 |username; 2 |refreshToken; 3 |accessToken; 4 |expiresIn
     * @param callback The callback to execute on login success
     */
    suspend fun handleOAuth2UrlAction(
        pdfwlClientSchemeUrl: Uri,
        callback: LoginCallback
    ) {
        // The query is cleared before logging, so the tokens carried in it never reach the log.
        Timber.debugLog("Login -> OAuth -> handleOAuth2UrlAction: ${pdfwlClientSchemeUrl.buildUpon().clearQuery().build()}")

        // Extract data
        val username = pdfwlClientSchemeUrl.getQueryParameter("username")
        val refreshToken = pdfwlClientSchemeUrl.getQueryParameter("refresh_token")
        val oauth2AccessToken = pdfwlClientSchemeUrl.getQueryParameter("access_token")
        val expiresIn = pdfwlClientSchemeUrl.getQueryParameter("expires_in")

        // Check missing parameters
        if (username.isNullOrEmpty()) Timber.w("Login -> OAuth -> MPS.checkAboUserAndOauthLogin://: Optional parameter username missing")
        // username is optional, but the refresh token, access token and expiry are required. A
        // missing one throws before any preference or callback is touched.
        if (refreshToken.isNullOrEmpty()) {
            Timber.e("Login -> OAuth -> MPS.checkAboUserAndOauthLogin://: Required parameter refreshToken missing")
            throw InvalidUrlActionException("missing parameter refreshToken for URL action mps.checkabouserandoauthlogin")
        }
        if (oauth2AccessToken.isNullOrEmpty()) {
            Timber.e("Login -> OAuth -> MPS.checkAboUserAndOauthLogin://: Required parameter accessToken missing")
            throw InvalidUrlActionException("missing parameter accessToken for URL action mps.checkabouserandoauthlogin")
        }
        if (expiresIn.isNullOrEmpty()) {
            Timber.e("Login -> OAuth -> MPS.checkAboUserAndOauthLogin://: Required parameter expiresIn missing")
            throw InvalidUrlActionException("missing parameter expiresIn for URL action mps.checkabouserandoauthlogin")
        }

        // Calculate the access token expiration date
        val accessTokenExpirationDateInMillis = expiresIn.toInt() * 1000 + System.currentTimeMillis()
        Timber.debugLog("Login -> OAuth -> OAuth2 Token expiration date time: ${Date(accessTokenExpirationDateInMillis)}")
        verifyUserOnBackendOAuth(
            callback,
            username,
            oauth2AccessToken,
            refreshToken,
            accessTokenExpirationDateInMillis
        )
    }

    val isLoggedIn: Boolean
        /**
         * The user is logged in if the abo number is not empty
         *
         * @return false if the abo number is empty, otherwise true
         */
        get() = preferenceHelper.keySettingsAbonummer.isNotEmpty()

    /**
     * Sets the login related preferences to "" (or their empty values), thus logging out the user locally.
     * @param sendStatisticEvent If activated, a logout statistic event is sent.
     * @param sendLogoutMessage If activated, send a message to the UI that the user logged out.
     */
    fun logoutUserLocally2(sendStatisticEvent: Boolean, sendLogoutMessage: Boolean) {
        Timber.d("Login -> logoutUserLocally(sendStatisticEvent: $sendStatisticEvent, sendLogoutMessage: $sendLogoutMessage)")

        // Clean permanent variables
        val abonummer = preferenceHelper.keySettingsAbonummer

        // The abo number is captured before it is cleared below, because the coroutine may run
        // after the preferences have already been reset.
        CoroutineScope(Dispatchers.IO).launch {
            lorsaNixHelper.unRegisterBookmarkList(abonummer)
        }

        preferenceHelper.apply {
            keySettingsAbonummer = ""
            setKeySettingsAboRoot("")
            aboUserFreeDays = null
            aboPassword = ""
            setRefreshToken("")
            oauth2AccessToken = ""
            oauth2RefreshToken = ""
            // Expiry 0 together with empty tokens makes buildCredentials fall through to the empty
            // password.
            oauth2AccessTokenExpirationDateInMillis = 0
            clearPremiumContentTypes()
            lastPremiumContentTypesCall = 0L
        }

        statsManager.apply{
            // This reads the preference after it has been cleared, so the property is set to "".
            setUserProperty("aboNumber", preferenceHelper.keySettingsAbonummer)
            setUserProperty("userLoggedIn", "false")
            if (sendStatisticEvent) logStatsWrapper(AnalyticsEvent(StatsEvent.UserLogout))
            resetAnalyticsParams()
        }

        // Send a message to the UI that the user logged out (if required)
        sendMessagesAfterLoginChanged(false, sendLogoutMessage)
    }

    /**
     * Calls the V2/logout endpoint and logs the user out in the app if the call was completed.
     */
    suspend fun logoutUserOnBackend() {
        val dataManager = dataManager
        val credentials = buildCredentials()
        // The local logout runs whether or not the backend call succeeds, so the user is always
        // logged out in the app.
        val result = dataManager.refreshAboCredentials(credentials, true, this)

        if(result is RemoteResult.Success){
            Timber.d("Login -> logoutUserOnBackend - onComplete")
            logoutUserLocally2(sendStatisticEvent = true, sendLogoutMessage = true)
        }
        if(result is RemoteResult.Failure){
            Timber.e(result.exception, "Login -> logoutUserOnBackend: There was an error")
            logoutUserLocally2(sendStatisticEvent = true, sendLogoutMessage = true)
        }
    }

    fun saveAboUserInfo2(aboUserInfo: AboUserInfo) {
        Timber.d("Login -> saveAboUserInfo() - Inserting abo user info into preferences: $aboUserInfo")

        preferenceHelper.apply {
            aboUserDisplayName = aboUserInfo.displayName
            aboUserId = aboUserInfo.userId
            aboUserFreeDays = aboUserInfo.freedaysEnd
            aboUserInfo.analyticsParams?.let { aboUserAnalyticsParams = Json.encodeToString(it) }
        }
    }

    /**
     * Checks the result from the V2/verifyUser endpoint and executes different actions based on the result code.
     *
     * @param data            the data which contains the result code, the customer error message and the code
     * @param credentials     the credentials which were used for the verifyUser call
     * @param username        the username which was supposed to be stored in the preferences
     * @param password        the password that was used for the verifyUser call
     * @param refreshToken    the refresh token that was used for the verifyUser call (if available)
     * @param isOAuth         whether the user is logged in via OAuth
     */
    private suspend fun handleAboResult(
        data: AboUserInfoResponse,
        credentials: AboCredentials,
        username: String?,
        password: String?,
        refreshToken: String?,
        isOAuth: Boolean
    ) {
        val customerErrorMessage = data.customerErrorMessage?.stripCdata()
        Timber.i("Login -> handleAboResult customerErrorMessage=$customerErrorMessage")
        Timber.i("Login -> handleAboResult RESULT_CODE=" + data.aboResultCode)

        when (data.aboResultCode) {
            "AUTH_ERROR",
            "DENY_OR_AUTH_ERROR",
            "DENY",
            "ERROR" -> {
                // All denial and error codes clear the login preferences before the error is
                // reported.
                logoutUserLocally2(sendStatisticEvent = false, sendLogoutMessage = false)
                // Call the error callback
                callback?.onLoginError(data.aboResultCode, customerErrorMessage, data.customerErrorCode)
                clearCallback()
            }
            "OK_NOT_SUPPORTED",
            "OK",
            "ALLOW" -> {
                // User, Subscription valid
                // Save data, call callback

                if(!isOAuth) {
                    // Without a username nothing is stored locally, but the callback is still
                    // notified below as if the login succeeded.
                    username?.let { loginUserLocallyDefault(it, password, refreshToken) }
                } else {
                    loginUserLocallyFromOAuth(username, credentials)
                }

                // A successful login is reported through onLoginAborted, not a separate success
                // method, and the callback is released right after.
                callback?.onLoginAborted()
                clearCallback()
            }
            "DENY_DEVICE_LIMIT" -> {
                // The callback is deliberately not cleared here, because the dialog buttons and
                // the later re-verification still report to it. Result codes not listed in this
                // when match no branch, so nothing is saved and the callback stays held.
                showDeviceLimitDialog(credentials, data.aboResultCode, customerErrorMessage, data.customerErrorCode)
            }
        }
    }

    private fun showDeviceLimitDialog(credentials : AboCredentials, resultCode: String?,
                                      customerErrorMessage: String?,
                                      customerErrorCode: String?) {
        Timber.d("Login -> showDeviceLimitDialog")
        // The dialog needs a context from the held callback. If there is no callback or its
        // context is null, nothing is shown and the attempt stays pending with the callback still
        // set.
        callback?.context?.let {
            val dialog = AlertDialog.Builder(it,
                R.style.AppCompatAlertDialogStyle
            ).setMessage(
                context.getString(R.string.error_subscriptionusedontoomanydevices)
            ).setCancelable(
                false
            ).setPositiveButton(R.string.ok) {dialog:DialogInterface, _:Int ->
                CoroutineScope(Dispatchers.Main).launch { ensureAboDeviceLimit(credentials) }
                dialog.dismiss()
            }.setNegativeButton(
                R.string.no
            ) { dialog: DialogInterface, _:Int ->
                logoutUserLocally2(sendStatisticEvent = false, sendLogoutMessage = false)
                // Declining the device limit ends the attempt like a denial: local logout, error
                // callback and release of the callback.
                callback?.onLoginError(resultCode, customerErrorMessage, customerErrorCode)
                clearCallback()
                dialog.dismiss()
            }.create()
            dialog.show()
        }
    }

    private suspend fun ensureAboDeviceLimit(credentials: AboCredentials) {

        // The request uses no credentials. They are only kept for the verification that follows.
        val result = withContext(Dispatchers.IO) { dataManager.ensureAboDeviceLimit() }

        if(result is RemoteResult.Success){
            Timber.d("Login -> ensureAboDeviceLimit - onComplete")
            Timber.d("Login -> callback from method: $callback")
            // Re-runs verification with the same credentials only if a callback is still held.
            // This runs on the main thread, and both paths move only their network call to IO.
            callback?.let { callCorrectVerifyUserMethod(it, credentials) }
        }
        if(result is RemoteResult.Failure) {
            Timber.e(result.exception, "Login -> ensureAboDeviceLimit: There was an error")
            callback?.onLoginError("ERROR", context.getString(R.string.error_verify_login_error), null)
            clearCallback()
        }
    }

    companion object {
        /** Read by FeedbackMailer.REQUIRED_FLAGS only. */
        const val MAX_SESSIONS = 1
    }
}
