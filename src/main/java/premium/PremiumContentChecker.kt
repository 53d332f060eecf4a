package premium

import app.data.DataManager
import logging.Logger
import app.prefs.LoginManager
import app.prefs.AppPreferences
import app.support.logDebug
import at.apa.pdfwlclient.data.remote.RemoteResult

class PremiumContentChecker (
    private val preferencesHelper: AppPreferences,
    private val dataManager: DataManager,
    private val loginHelper: LoginManager
) {


    /**
     * Invokes exactly one of onAllowed or onDenied. Matching is an exact, case-sensitive string
     * match.
     */
    private suspend fun checkPremiumContentTypes2(
        premiumContentTypes: Set<String>,
        contentType: String,
        onAllowed: suspend () -> Unit, onDenied: suspend () -> Unit
    ) {
        Logger.debug("checkPremiumContentTypes(premiumContentTypes: $premiumContentTypes, contentType: $contentType)")
        if (premiumContentTypes.contains(contentType)) {
            Logger.debug("checkPremiumContentTypes() - user allowed")
            onAllowed()
        } else {
            Logger.debug("checkPremiumContentTypes() - user not allowed")
            onDenied()
        }
    }

    /**
     * Runs a check if the user has access to the specified [contentType].
     * [onAllowed] is invoked if the content type is no premium content, or if the user is
     * logged in and allowed to use/see the content. [onDenied] is invoked if the content type
     * is not allowed or the premium content types could not be fetched.
     *
     * If the user is not logged in or the backend reports an auth error, [onAuthError] is invoked.
     */
    suspend fun runPremiumContentCheck2(
        contentType: String?,
        onAllowed: suspend () -> Unit,
        onDenied: suspend () -> Unit,
        onAuthError: suspend (String?, String?, String?) -> Unit
    ) {
        Logger.debug("runPremiumContentCheck() for content type: $contentType")
        // A null or empty content type counts as non-premium and is allowed without checking
        // login.
        if (contentType == null || contentType.isEmpty()) {
            Logger.debug("runPremiumContentCheck() - passed content type is no premium content")
            onAllowed()
        }
        // test if the user is logged in
        else if (!loginHelper.isLoggedIn) {
            // Passes no backend code or message because no backend call was made.
            Logger.debug("runPremiumContentCheck() - premium content but not logged in. Opening auth view")
            onAuthError(null, null, null)
        } else {

            // Check if we have to call /premiumContentTypes or if we can use the stored values
            // stored values are reused for 24 hours
            if (System.currentTimeMillis() - preferencesHelper.lastPremiumContentTypesCall > 1000 * 60 * 60 * 24) {
                // The window is 1000 * 60 * 60 * 24 = 86,400,000 ms. The comparison is strict, so
                // a call exactly 24 hours old still uses the stored types.
                Logger.debug("runPremiumContentCheck() - last /premiumContentTypes call is older than 24 hours")
                val credentials = loginHelper.buildCredentials()
                val premiumContentFetchResult = dataManager.fetchAndSafePremiumContentTypes(
                    credentials,
                    loginHelper
                )
                when (premiumContentFetchResult) {
                    is RemoteResult.Success -> {
                        val premiumContentTypesResponse = premiumContentFetchResult.value
                        Logger
                            .logDebug("runPremiumContentCheck() - fetched premiumContentTypesResponse=$premiumContentTypesResponse")
                        when (premiumContentTypesResponse.aboResultCode) {
                            "OK" -> {
                                val premiumContentTypes = premiumContentTypesResponse.contentTypes.toSet()
                                checkPremiumContentTypes2(premiumContentTypes, contentType, onAllowed, onDenied)
                            }
                            "AUTH_ERROR" -> {
                                // In case of AUTH_ERROR => logout remotely and locally, then report the error
                                val remoteLogout = dataManager.refreshAboCredentials(
                                    loginHelper.buildCredentials(),
                                    true,
                                    loginHelper
                                )
                                // The local logout runs whether or not the remote logout succeeds,
                                // so onAuthError always follows with the user logged out locally.
                                when (remoteLogout) {
                                    is RemoteResult.Success -> {
                                        loginHelper.logoutUserLocally2(false, false)
                                    }
                                    is RemoteResult.Failure -> {
                                        Logger.error(
                                            remoteLogout.exception,
                                            "logoutAndLoadAuthViewUrlWithErrors() - Remote logout failed, however still continuing with opening authview"
                                        )
                                        loginHelper.logoutUserLocally2(false, false)
                                    }
                                }
                                // Hands the backend's result code, customer message and error code
                                // to the caller.
                                onAuthError(
                                    premiumContentTypesResponse.aboResultCode,
                                    premiumContentTypesResponse.customerErrorMessage,
                                    premiumContentTypesResponse.customErrorCode
                                )
                            }
                            else -> {
                                // Any other code denies access.
                                Logger.warn(
                                    "runPremiumContentCheck() - premiumContentTypesResponse status ${premiumContentTypesResponse.aboResultCode} is not " +
                                        "supported, denying"
                                )
                                onDenied()
                            }
                        }
                    }
                    is RemoteResult.Failure -> {
                        Logger.error(
                            premiumContentFetchResult.exception,
                            "runPremiumContentCheck() - fetching premium content types failed"
                        )
                        // A failed fetch denies access and does not fall back to the stored types.
                        onDenied()
                    }
                }
            } else {
                Logger
                    .debug("runPremiumContentCheck() - last /premiumContentTypes call is not older than 24 hours. " +
                        "Reading from preferences")
                // With nothing stored, the set is empty and every premium content type is denied
                // until the next fetch.
                val premiumContentTypes = preferencesHelper.premiumContentTypes ?: emptySet<String>()
                // now check the stored types
                checkPremiumContentTypes2(premiumContentTypes, contentType, onAllowed, onDenied)
            }
        }
    }

}
