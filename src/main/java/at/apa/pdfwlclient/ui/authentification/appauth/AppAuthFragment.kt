/*
 * Runs an OAuth authorization-code login in a browser tab with the AppAuth library, then hands the
 * resulting tokens to LoginManager for backend verification. If the arguments carry an error,
 * onViewCreated shows a dialog and leaves; otherwise it loads the settings and moves through a
 * single-thread executor. initAppAuth sets up the service configuration from the auth state, from
 * discovery or from stored URLs. applyStaticClientId then returns to the UI thread,
 * initializeAuthRequest builds the request and the custom tab intent, and doAuth waits on
 * authIntentLatch before launching the browser. The browser result passes through
 * onAuthActivityResult and the code exchange to onAuthorized, which stores the tokens, and
 * LoginCallback either finishes the activity or shows a snackbar. onStop shuts the executor down
 * and onStart replaces it, restarting the request if doAuth was interrupted.
 */
package at.apa.pdfwlclient.ui.authentification.appauth

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import app.data.DataManager
import app.ui.binding.FragmentAppauthBinding
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import kotlinx.coroutines.launch
import logging.Logger
import model.AuthConfig
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.ClientSecretPost
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import net.openid.appauth.browser.AnyBrowserMatcher
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import app.support.DeviceInfo
import network.NetworkHelper
import app.support.fragmentSnackbar
import app.support.showWithAction
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

/**
 * Performs the OAuth login flow with AppAuth.
 */
@Suppress("DEPRECATION")
class AppAuthFragment : BaseFragment() {
    /**
     * View binding inflated in onCreateView and released in onDestroy; the binding!! there relies
     * on the assignment just before it.
     */
    private var binding: FragmentAppauthBinding? = null

    /**
     * issueId and newsItemId come from the arguments and are used again only on a successful
     * login, where they go into the activity result intent.
     */
    private var issueId: String? = null
    private var newsItemId: String? = null
    /**
     * Read from the arguments; onViewCreated shows a dialog when aboResultCode or
     * customerErrorMessage is non-empty and then clears all three.
     */
    private var aboResultCode: String? = null
    private var customerErrorMessage: String? = null
    private var customerErrorCode: String? = null

    /**
     * Holds the auth state used across the flow; it is set in onCreateView, and every use goes
     * through ?. so nothing happens while it is null.
     */
    private var authHelper: AuthStateStore? = null
    /**
     * Recreated by recreateAuthorizationService during initAppAuth and disposed in onDestroy; it
     * builds the browser intent and the custom tab builder and sends the token request.
     */
    private var authService: AuthorizationService? = null
    /**
     * Extra query parameters for the authorization request, filled by fetchSettings; an empty map
     * means none are added.
     */
    private var additionalParameters: Map<String, String> = emptyMap()
    /**
     * Built in fetchSettings and null until then; initAppAuth returns early while it is null.
     */
    private var aboSettings: AuthConfig? = null

    /**
     * One worker thread runs tasks in submission order, which lets warmUpBrowserTask run before a
     * doAuth queued after it; onStop shuts it down and onStart replaces it.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * One-count latch that doAuth waits on until warmUpBrowserTask has stored the custom tab
     * intent; warmUpBrowser replaces it for every request.
     */
    private var authIntentLatch = CountDownLatch(1)

    /** Set when doAuth was interrupted before launching, so onStart prepares the request again. */
    @Volatile
    private var authInterrupted = false

    /**
     * Atomic references because each is written on one thread and read on another: clientId by
     * createAuthRequest, authRequest and customTabsIntent by warmUpBrowserTask and doAuth.
     */
    private val clientId = AtomicReference<String>()
    private val authRequest = AtomicReference<AuthorizationRequest>()
    private val customTabsIntent = AtomicReference<CustomTabsIntent>()

    /**
     * Registered as a field initializer, since the Activity Result API only accepts registration
     * before the fragment is created; every result goes to onAuthActivityResult.
     */
    private val authLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onAuthActivityResult(result)
    }

    /**
     * All injected fields are filled by component.inject in onCreate, so reading any of them
     * earlier throws.
     */
    @Inject
    lateinit var loginHelper: LoginManager

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var networkHelper: NetworkHelper

    @Inject
    lateinit var configHelper: AppConfig

    @Inject
    lateinit var deviceHelper: DeviceInfo

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    /**
     * AnyBrowserMatcher lets AppAuth use any installed browser; the same connection builder serves
     * both the discovery fetch and the authorization service.
     */
    private val browserMatcher = AnyBrowserMatcher.INSTANCE
    private val connectionBuilder = DefaultConnectionBuilder.INSTANCE

    private fun onAuthActivityResult(result: ActivityResult) {
        Logger.debug("Login -> OAuth -> onActivityResult (activityResultForOAuthLogin) in AppAuthFragment (${result.resultCode},${result.data}")
        // A cancelled result clears the tokens and leaves the flow at once; RESULT_OK without
        // data, and any other result code, do nothing.
        if (result.resultCode == Activity.RESULT_CANCELED) {
            onNotAuthorized(null, true)
        } else if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            if (data != null) {
                // Both are parsed from extras placed in the intent by AppAuth, and either may be
                // null.
                val resp: AuthorizationResponse? = AuthorizationResponse.fromIntent(data)
                val ex: AuthorizationException? = AuthorizationException.fromIntent(data)
                // The store is updated only when there is something to record, so an intent with
                // neither leaves the state unchanged.
                if (resp != null || ex != null) {
                    authHelper?.updateAfterAuthorization(resp, ex)
                }

                // Only a response that carries an authorization code goes on to the token
                // exchange. An error and a response without a code both call onNotAuthorized with
                // no message and no exit, which clears the tokens but keeps the fragment on
                // screen.
                if (resp?.authorizationCode != null) {
                    exchangeAuthorizationCode(resp)
                } else if (ex != null) {
                    onNotAuthorized(null, false)
                } else {
                    onNotAuthorized(null, false)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run here, before onCreateView and onViewCreated use the injected helpers.
        this.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAppauthBinding.inflate(inflater, container, false)
        // The keys match those written by newInstance; without arguments every field stays null,
        // which onViewCreated treats as no error.
        val bundle = this.arguments
        if (bundle != null) {
            issueId = bundle.getString("BUNDLE_ISSUE_ID")
            newsItemId = bundle.getString("BUNDLE_NEWSITEM_ID")
            aboResultCode = bundle.getString("BUNDLE_ABO_RESULTCODE")
            customerErrorMessage = bundle.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            customerErrorCode = bundle.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
        }
        Logger.verbose("onCreateView: clickedIssueId=$issueId, newsItemId=$newsItemId, aboResultCode=$aboResultCode, customerErrorMessage=$customerErrorMessage, customerErrorCode=$customerErrorCode")

        val activity = requireActivity()
        // authHelper must be set before onViewCreated starts the flow, because every later step
        // reads the auth state through it.
        authHelper = AuthStateStore.getInstance(requireActivity())

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service is only created once initAppAuth runs, so it may still be null here.
        authService?.dispose()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Only a shut-down executor is replaced, so the first onStart after creation changes
        // nothing.
        if (executor.isShutdown) {
            executor = Executors.newSingleThreadExecutor()
            // Restarts the request only when onStop interrupted doAuth while it waited, because
            // that launch never happened.
            if (authInterrupted) {
                authInterrupted = false
                initializeAuthRequest()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // shutdownNow interrupts a doAuth waiting on the latch, which then sets authInterrupted;
        // tasks still queued are dropped.
        executor.shutdownNow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null and empty both count as length zero, so a dialog appears only for a non-empty
        // message or result code.
        val customerErrorMessageLength = customerErrorMessage?.length ?: 0
        val aboResultCodeLength = aboResultCode?.length ?: 0

        if (customerErrorMessageLength > 0 || aboResultCodeLength > 0) {
            var defaultReasonText = ""

            // Only the result code picks the dialog text. "DENY" gives the deny string,
            // "AUTH_ERROR" and "ERROR" share the auth-error string, and any other code, or a
            // message with no code, leaves the text empty. customerErrorMessage itself is never
            // displayed.
            when (aboResultCode) {
                "DENY" -> defaultReasonText = getString(R.string.native_auth_errorcode_deny)
                "AUTH_ERROR" -> defaultReasonText = getString(R.string.native_auth_errorcode_autherror)
                "ERROR" -> defaultReasonText = getString(R.string.native_auth_errorcode_autherror)
            }

            customerErrorMessage = null
            aboResultCode = null
            customerErrorCode = null

            // The OK button cancels the dialog and leaves through exitAuthFlow, so no login is
            // attempted on this path.
            AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                .setMessage(defaultReasonText)
                .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, _: Int ->
                    // Leaving touches the fragment manager, so it runs here on the UI thread.
                    cancelDialogAndExit(dialogInterface, this)
                }
                .show()
        } else {
            // Without an error the flow starts here; fetchSettings suspends, so it runs in the
            // coroutine scope tied to the fragment lifecycle.
            lifecycleScope.launch {
                fetchSettings()
            }
        }
    }

    /**
     * Closes the error dialog before exitAuthFlow pops the back stack or finishes the activity.
     */
    private fun cancelDialogAndExit(dialogInterface: DialogInterface, fragment: AppAuthFragment) {
        dialogInterface.cancel()
        fragment.exitAuthFlow()
    }

    /**
     * Builds an authorization-code request (response type "code") from the current service
     * configuration, client ID and redirect URL, then adds the scopes and extra parameters. If the
     * auth state has no configuration or the settings have no redirect URL, the builder is null
     * and authRequest becomes null.
     */
    private fun createAuthRequest() {
        Logger.info("Login -> OAuth -> Creating auth request")

        val builder: AuthorizationRequest.Builder? =
            authHelper?.state?.authorizationServiceConfiguration?.let { serviceConfiguration ->
                aboSettings?.redirectUrl?.let { redirectUrl ->
                    AuthorizationRequest.Builder(serviceConfiguration, clientId.get(), "code", Uri.parse(redirectUrl))
                }
            }

        if (builder != null) {
            // The scope string is passed to setScope unchanged; a null value skips the call.
            aboSettings?.scopes?.let { updatedScopes ->
                builder.setScope(updatedScopes)
            }

            if (additionalParameters.isNotEmpty()) {
                builder.setAdditionalParameters(additionalParameters)
            }
        }

        // Overwrites any earlier request, even with null, so doAuth and warmUpBrowserTask read the
        // latest build.
        authRequest.set(builder?.build())

        Logger.info("Login -> OAuth -> Created Auth request")
        // The code verifier is only logged as *** when present.
        Logger.info("Login -> OAuth -> Created Auth request: additionalParameters: ${authRequest.get()?.additionalParameters}, codeVerifier=${authRequest.get()?.codeVerifier?.let { "***" }}, codeVerifierChallenge=${authRequest.get()?.codeVerifierChallenge}, codeVerifierChallengeMethod=${authRequest.get()?.codeVerifierChallengeMethod}")

    }

    /**
     * Built per call with the shared browser matcher and connection builder; requireContext throws
     * if the fragment is detached, and initAppAuth calls this on the worker thread.
     */
    private fun createAuthService(): AuthorizationService {
        Logger.info("Login -> OAuth -> Creating authorization service")
        val builder = AppAuthConfiguration.Builder()
        builder.setBrowserMatcher(browserMatcher)
        builder.setConnectionBuilder(connectionBuilder)
        return AuthorizationService(requireContext(), builder.build())
    }

    /**
     * Runs on the worker thread because it blocks: it waits for warmUpBrowserTask, then launches
     * the authorization intent built from the prepared request and custom tab intent.
     */
    private fun doAuth() {
        Logger.info("Login -> OAuth -> doAuth")
        // WARNING: app using auth service must wait for initialization of auth request in background thread
        // Failing to do so will result in application throwing exception every time auth request needs to be sent.
        try {
            // Blocks until warmUpBrowserTask counts down; an interrupt from shutdownNow in onStop
            // lands in the catch.
            authIntentLatch.await()
        } catch (ex: InterruptedException) {
            Logger.warn("Login -> OAuth -> Interrupted while waiting for auth intent")
            // The flag lets onStart rebuild and relaunch the request; the interrupt status is
            // restored so the worker thread still sees it.
            authInterrupted = true
            Thread.currentThread().interrupt()
            return
        }
        Logger.info("Login -> OAuth -> doAuth - waited for authIntentLatch")
        // Both values come from the atomic references filled by createAuthRequest and
        // warmUpBrowserTask; authLauncher delivers the outcome to onAuthActivityResult.
        val completionIntent = authService?.getAuthorizationRequestIntent(
            authRequest.get(),
            customTabsIntent.get()
            )
        authLauncher.launch(completionIntent)
    }

    private fun exchangeAuthorizationCode(authorizationResponse: AuthorizationResponse) {
        Logger.info("Login -> OAuth -> exchangeAuthorizationCode")
        // The token request built from the response carries the code and, when PKCE was used, the
        // code verifier; its outcome goes to handleCodeExchangeResponse.
        performTokenRequest(authorizationResponse.createTokenExchangeRequest()) { response: TokenResponse?, ex: AuthorizationException? ->
            handleCodeExchangeResponse(response, ex)
        }
    }

    private fun performTokenRequest(
        request: TokenRequest,
        callback: AuthorizationService.TokenResponseCallback
    ) {
        Logger.info("Login -> OAuth -> performTokenRequest request")
        Logger.info("Login -> OAuth -> Request=" + request.jsonSerializeString())
        var clientAuthentication: ClientAuthentication? = null
        try {
            // With a client secret in the settings, clientAuthMethod "POST" selects
            // ClientSecretPost and any other value, null included, selects ClientSecretBasic.
            // Without a secret the auth state supplies the method, and AppAuth throws
            // UnsupportedAuthenticationMethod when it cannot build one.
            clientAuthentication = if (aboSettings?.authClientSecret != null) {
                Logger.info("Login -> OAuth -> performTokenRequest authClientSecret != null")
                when (aboSettings?.clientAuthMethod) {
                    "POST" -> {
                        Logger.info("Login -> OAuth -> performTokenRequest clientAuthMethod -> use ClientSecretPost")
                        ClientSecretPost(aboSettings?.authClientSecret!!) }
                    else -> {
                        Logger.info("Login -> OAuth -> performTokenRequest clientAuthMethod -> use ClientSecretBasic")
                        ClientSecretBasic(aboSettings?.authClientSecret!!) }
                }
            } else {
                authHelper?.state?.clientAuthentication
            }
        } catch (ex: ClientAuthentication.UnsupportedAuthenticationMethod) {
            // After this failure clientAuthentication stays null.
            Logger.exception(ex, "Login -> OAuth -> Token request cannot be made, client authentication for the token endpoint could not be constructed")
        }

        // With no client authentication no request is sent and the callback never runs, so the
        // flow stops without calling onNotAuthorized.
        clientAuthentication?.let { clientAuth ->
            authService?.performTokenRequest(request, clientAuth, callback)
        }

    }

    /**
     * Handles the authorization code exchange response and stores it in the auth state.
     * If the authorization is not successful, the user is treated as not authorized.
     *
     * @param resp The [TokenResponse] provided by the authorization service, if any.
     * @param ex An optional [AuthorizationException] provided by the authorization service, if any.
     */
    private fun handleCodeExchangeResponse(resp: TokenResponse?, ex: AuthorizationException?) {
        Logger.info("Login -> OAuth -> handleCodeExchangeResponse")
        // The store is updated first, so the isAuthorized check below includes this token
        // response.
        authHelper?.let { helper ->
            helper.updateAfterTokenResponse(resp, ex)

            // When the updated state is not authorized, the tokens are cleared and the fragment
            // stays on screen.
            if (!helper.state.isAuthorized) {
                onNotAuthorized(null, false)
            } else {
                onAuthorized()
            }
        }
    }

    /**
     * @param resConfig Provides a [AuthorizationServiceConfiguration] response in case of Success
     * @param ex Provides a [AuthorizationException] response in case of an Error
     */
    private fun handleConfigurationRetrievalResult(resConfig: AuthorizationServiceConfiguration?, ex: AuthorizationException?) {
        Logger.info("Login -> OAuth -> handleConfigurationRetrievalResult")
        // A failed discovery fetch ends the flow here with a log and a toast; no later step in
        // this class runs.
        if (resConfig == null) {
            Logger.exception(ex, "Login -> OAuth -> Failed to retrieve discovery document")
            showToast("Login -> OAuth -> Failed to retrieve discovery document")
            return
        }

        Logger.info("Login -> OAuth -> Discovery document retrieved")
        // A fresh AuthState built from the discovered configuration replaces any earlier one in
        // the store.
        authHelper?.replaceState(AuthState(resConfig))
        // Continues through the executor to applyStaticClientId, which posts initializeAuthRequest
        // to the UI thread.
        executor.submit(
            Runnable {
                applyStaticClientId()
            }
        )
    }

    /**
     * Initializes AppAuth by doing the following:
     *
     *
     *  1. retrieve the OpenID discovery document or build the configuration from the abo settings
     *  1. initialize the authorization request
     *
     *
     * The initialized parameters are saved in [authService] and
     * [authRequest].
     */
    private fun initAppAuth() {
        // Runs on the worker thread, submitted by fetchSettings.
        Logger.info("Login -> OAuth -> Initializing AppAuth")
        // Each run starts from a new service with the prepared request and custom tab intent
        // cleared, so a repeated run cannot reuse an earlier one's results.
        recreateAuthorizationService()

        // A configuration already held in the auth state skips both discovery and manual setup.
        if (authHelper?.state?.authorizationServiceConfiguration != null) {
            Logger.info("Login -> OAuth -> auth config already established")
            applyStaticClientId()
            return
        }

        val authConfig = aboSettings ?: return
        if (authConfig.oidcConfigUrl != null) {
            // if auto-discover uri is specified, we skip the rest as the config will be
            // configured automatically
            Logger.info("Login -> OAuth -> Retrieving OpenID discovery doc")
            // Discovery is asynchronous; the flow continues in handleConfigurationRetrievalResult.
            AuthorizationServiceConfiguration.fetchFromUrl(
                Uri.parse(authConfig.oidcConfigUrl),
                { config: AuthorizationServiceConfiguration?, ex: AuthorizationException? ->
                    handleConfigurationRetrievalResult(
                        config,
                        ex
                    )
                },
                connectionBuilder
            )
        } else {
            // build the authorization service configuration based on the values
            // from the abo settings
            Logger.info("Login -> OAuth -> Creating auth config values from AboSettings")
            // Both the authorization endpoint (authLoginUrl) and the token endpoint (authUrl) are
            // required; if either is missing the flow stops after a toast.
            if (authConfig.authLoginUrl == null || authConfig.authUrl == null) {
                showToast("Login -> OAuth -> Failed to retrieve authLoginUrl or authTokenUrl")
            } else {
                // Arguments in order: authorization endpoint, token endpoint, registration
                // endpoint, end-session endpoint; the logout URL is optional.
                val authConfiguration = AuthorizationServiceConfiguration(
                    Uri.parse(authConfig.authLoginUrl),
                    Uri.parse(authConfig.authUrl),
                    null,  // no registration endpoint
                    if (authConfig.authLogoutUrl != null) Uri.parse(authConfig.authLogoutUrl) else null
                )

                authHelper?.replaceState(AuthState(authConfiguration))
                applyStaticClientId()
            }
        }
    }

    /**
     * Creates the authorization request and either starts the browser login
     * or continues with the already authorized state.
     */
    private fun initializeAuthRequest() {
        // Runs on the UI thread, posted by applyStaticClientId; the request must exist before
        // warmUpBrowser so the warm-up task can use its URI.
        createAuthRequest()
        warmUpBrowser()

        // A null here means there is no authHelper; that case goes to onAuthorized, which returns
        // at once without a state.
        val isAuthorized = authHelper?.state?.isAuthorized

        // An unauthorized state queues doAuth behind the warm-up task on the single worker thread;
        // an already authorized state skips the browser and goes straight to onAuthorized with the
        // stored tokens.
        if (isAuthorized == false) {
            Logger.info("Login -> OAuth -> initializeAuthRequest - isAuthorized==false")
            executor.submit(
                Runnable {
                    doAuth()
                }
            )
        } else {
            Logger.info("Login -> OAuth -> initializeAuthRequest - isAuthorized==true")
            onAuthorized()
        }
    }

    private fun applyStaticClientId() {
        Logger.info("Login -> OAuth -> Using static client ID " + aboSettings?.authClientId)
        // The client ID may be null when the settings lack it; requireActivity throws if the
        // fragment is no longer attached.
        clientId.set(aboSettings?.authClientId)
        requireActivity().runOnUiThread {
            initializeAuthRequest()
        }
    }

    private suspend fun fetchSettings() {
        // Split on commas without trimming: "device_id,region" keeps device_id and region and
        // drops app_shortcut, while "device_id, region" keeps only device_id, since " region"
        // matches no key; an empty setting gives an empty map.
        val allowedCustomParameters = clientSettingsHelper.settings.appAuthAdditionalParameters.split(",")

        // Create a combined map of all values
        val combinedParameters = mapOf(
            "device_id" to deviceHelper.getDeviceId(),
            "region" to (dataManager.databaseHelper.getSelectedRegion()?.shortCut ?: ""),
            "app_shortcut" to (dataManager.databaseHelper.getApplicationSettings()?.appShortcut ?: "")
        )

        // Keep only the parameters allowed by the client settings
        val filteredParameters = combinedParameters.filterKeys { allowedCustomParameters.contains(it) }
        additionalParameters = filteredParameters

        // Every field is copied through ?., so a missing settings row gives an AuthConfig of
        // nulls, and initAppAuth then stops at the missing-endpoint toast unless the auth state
        // already has a configuration.
        val aboSettings = dataManager.databaseHelper.getAboSettings()
        this.aboSettings = AuthConfig(
            aboSettings?.oidcConfigUrl,
            aboSettings?.authClientId,
            aboSettings?.authClientSecret,
            aboSettings?.authLoginUrl,
            aboSettings?.authUrl,
            aboSettings?.authLogoutUrl,
            aboSettings?.authRefreshUrl,
            aboSettings?.redirectUrl,
            aboSettings?.scopes,
            aboSettings?.clientAuthMethod
        )
        // Setup continues on the worker thread, outside the coroutine.
        executor.submit(
            Runnable {
                initAppAuth()
            }
        )
    }


    /**
     * Reads the tokens from the auth state, stores them in preferences and asks LoginManager to
     * verify them with the backend; LoginCallback receives the outcome.
     */
    private fun onAuthorized() {
        Logger.info("Login -> OAuth -> onAuthorized")
        val authState = authHelper?.state ?: return
        val accessToken = authState.accessToken
        val refreshToken = authState.refreshToken
        val accessTokenExpirationTimeInMillis = authState.accessTokenExpirationTime
        val idToken = authState.idToken

        Logger.info("Login -> OAuth -> accessToken ${accessToken?.let { "***" }}")
        Logger.info("Login -> OAuth -> refreshToken ${refreshToken?.let { "***" }}")
        Logger.info("Login -> OAuth -> accessTokenExpirationTimeInMillis $accessTokenExpirationTimeInMillis")
        Logger.info("Login -> OAuth -> idToken ${idToken?.let { "***" }}")

        // All three are required: a non-empty access token, a non-empty refresh token and an
        // expiration time; otherwise the tokens are cleared with no message and the fragment
        // stays.
        if (accessToken != null && accessToken.isNotEmpty() && refreshToken != null && refreshToken.isNotEmpty() && accessTokenExpirationTimeInMillis != null) {
            // Only the access token is trimmed before it is stored.
            preferencesHelper.oauth2AccessToken = accessToken.trim()
            preferencesHelper.oauth2RefreshToken = refreshToken
            preferencesHelper.oauth2AccessTokenExpirationDateInMillis = accessTokenExpirationTimeInMillis

            // Launched in the fragment's lifecycle scope, so the verification is cancelled if the
            // fragment is destroyed.
            lifecycleScope.launch {
                loginHelper.verifyUserOnBackendOAuth(LoginCallback(), null, accessToken, refreshToken, accessTokenExpirationTimeInMillis)
            }
        } else onNotAuthorized(null, false)
    }

    /**
     * Responsible for the case that no authorization to the api is possible
     *
     * @param errorMessageResMessage Message which should be displayed to the user
     * @param exit Boolean flag to leave the login flow
     */
    private fun onNotAuthorized(errorMessageResMessage: String?, exit: Boolean) {
        // Tokens are cleared first in every case. With exit the flow leaves at once; with a
        // message a snackbar appears whose action leaves; with neither nothing more happens and
        // the fragment stays on screen.
        Logger.info("Login -> OAuth -> onNotAuthorized")
        preferencesHelper.oauth2AccessToken = ""
        preferencesHelper.oauth2RefreshToken = ""

        if (exit) {
            exitAuthFlow()
        }
        else if (errorMessageResMessage != null) {
            fragmentSnackbar(errorMessageResMessage).showWithAction {
                exitAuthFlow()
            }
        }
    }


    private fun exitAuthFlow() {
        // With one or more back stack entries the top entry is popped; with zero the hosting
        // activity finishes.
        val backStackEntryCount: Int = requireActivity().supportFragmentManager.backStackEntryCount

        Logger.info("Login -> OAuth -> onNotAuthorized backStackEntryCount=${backStackEntryCount}")
        if (backStackEntryCount > 0) {
            requireActivity().supportFragmentManager.popBackStack()
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Receives LoginManager's result for the tokens sent from onAuthorized.
     */
    inner class LoginCallback : LoginManager.LoginCallback {
        /** LoginManager reports an accepted login here. */
        override fun onLoginAborted() {
            Logger.info("Login -> OAuth -> onLoginSucess")
            // Skips a result that arrives after the fragment was removed, where requireActivity
            // would throw.
            if (isAdded) {
                // The issue and news item IDs go back to the caller with result code 3081 before
                // the activity finishes.
                val returnIntent = Intent()
                returnIntent.putExtra("BUNDLE_ISSUE_ID", issueId)
                returnIntent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
                requireActivity().setResult(3081, returnIntent)
                requireActivity().finish()
            }
        }

        override fun onLoginError(
            aboResultCode: String?, customErrorMessage: String?, customerErrorCode: String?
        ) {
            Logger.info("Login -> OAuth -> onLoginError aboResultCode=$aboResultCode, customErrorCode=$customerErrorCode, customerErrorMessage=$customErrorMessage")
            // Holds the text to show: a null or empty server message falls back to the generic
            // verify-login error string.
            var loginErrorMessageResId = customErrorMessage ?: ""
            if (loginErrorMessageResId.length <= 0) {
                loginErrorMessageResId = getString(R.string.error_verify_login_error)
            }

            // Shows that text in a snackbar whose action leaves the flow; aboResultCode and
            // customerErrorCode are only logged.
            onNotAuthorized(loginErrorMessageResId, false)
        }

        /**
         * Null once the fragment is detached from its activity.
         */
        override val context: Context?
            get() = activity
    }

    companion object Factory {
        /**
         * The keys match those read in onCreateView, and every value may be null.
         */
        fun newInstance(
            issueId: String?,
            newsItemId: String?,
            aboResultCode: String?,
            customerErrorMessage: String?,
            customerErrorCode: String?
        ): AppAuthFragment = AppAuthFragment().apply {
                arguments = Bundle().apply {
                    putString("BUNDLE_ISSUE_ID", issueId)
                    putString("BUNDLE_NEWSITEM_ID", newsItemId)
                    putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
                    putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
                    putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
                }
            }
    }

    /**
     * Disposes the current authorization service, creates a new one and resets
     * the prepared authorization request and custom tabs intent.
     */
    private fun recreateAuthorizationService() {
        Logger.info("Login -> OAuth -> recreateAuthorizationService")

        authService?.let { service ->
            Logger.info("Login -> OAuth -> Discarding existing AuthService instance")
            // The old service is disposed before its replacement is created.
            service.dispose()
        }

        authService = createAuthService()

        // Clearing these means createAuthRequest and warmUpBrowserTask must fill them again before
        // doAuth reads them.
        authRequest.set(null)
        customTabsIntent.set(null)
    }

    /**
     * Prepares the custom tabs intent for the authorization request in the background.
     * [doAuth] waits for it through [authIntentLatch].
     */
    private fun warmUpBrowser() {
        // WARNING: app using auth service must wait for this background method completion in order to proceed by doAuth
        // Failing to do so will result in application throwing exception every time auth request needs to be sent.
        try {
            // The context is captured on the calling thread. A detached fragment makes
            // requireContext throw, and a shut-down executor rejects the task; both end in the
            // catch with only a log.
            val context = requireContext()
            // A new latch per request, created before the task is queued, so doAuth waits for this
            // request's intent and not an earlier one's.
            authIntentLatch = CountDownLatch(1)
            executor.execute(
                Runnable {
                    warmUpBrowserTask(this, context)
                }
            )
        } catch (ex: Exception) {
            Logger.error("Login -> OAuth -> Exception during browser warmup: $ex")
        }
    }

    /**
     * Builds the custom tabs intent with the app colors and releases [authIntentLatch].
     */
    private fun warmUpBrowserTask(fragment: AppAuthFragment, context: Context) {
        // Only an attached fragment builds the intent and counts down the latch.
        if (fragment.isAdded) {
            Logger.info("Login -> OAuth -> Warming up browser instance for auth request")
            // Passes the request URI to AppAuth as the likely URL to open; a missing service
            // leaves the builder null, and customTabsIntent is then set to null.
            val builder: CustomTabsIntent.Builder? =
                fragment.authService?.createCustomTabsIntentBuilder(fragment.authRequest.get()?.toUri())
            val params = CustomTabColorSchemeParams.Builder()
                .setNavigationBarColor(ContextCompat.getColor(context, R.color.primary))
                .setToolbarColor(ContextCompat.getColor(context, R.color.primary))
                .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.primary_dark))
                .build()
            // The primary colors are applied only to the dark color scheme, and sharing is
            // switched off.
            builder?.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, params)
            builder?.setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            fragment.customTabsIntent.set(builder?.build())
            // Released last, after the intent is stored, so doAuth always finds customTabsIntent
            // filled in for this request.
            fragment.authIntentLatch.countDown()
        }
    }
}
