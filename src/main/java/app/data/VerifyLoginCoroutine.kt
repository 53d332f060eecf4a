/*
 * Suspending DataManager extension that verifies abo credentials by running runOAuth2Check first
 * and then calling the API service's verifyLogin, leaving out the password whenever an access
 * token is set.
 */
package app.data

import logging.Logger
import app.prefs.LoginManager
import app.support.logDebug
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.AboUserInfoResponse

internal suspend fun DataManager.verifyLoginCoroutine(credentials : AboCredentials, loginManager : LoginManager) : AboUserInfoResponse {
    Logger.instance.logDebug("DataManager -> verifyLogin")

    // Runs before the token check below, so the branch is chosen only after this call returns.
    runOAuth2Check(credentials, loginManager)

    // A null token and an empty token both take this first branch, which sends the credentials
    // with their password unchanged.
    return if (credentials.accessToken == null || credentials.accessToken?.isEmpty() == true) {
        apiService.verifyLogin(credentials)
    } else {
        // omit the password whenever an access token is present
        val req = credentials.copy(password = null)
        apiService.verifyLogin(req)
    }
}
