package data

import android.util.Base64
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.BookmarkListRegisterRequest
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.DsgvoPermission
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import app.prefs.LoginManager
import td.a_2

class DataManager {
    /**
     * Loads the IDs of the issues preceding the given issue from the backend.
     *
     * @param issueId issue ID
     */
    @Throws(Exception::class)
    suspend fun fetchPreviousIssueIds(issueId: String) = run {
        // Each call is logged before its request, so a failing request still leaves a log line.
        a_2.a.a("DataManager -> getPreviousIssueIds (issueId=$issueId)")
        getApiService().getPreviousIssueIds(issueId)
    }

    @Throws(Exception::class)
    suspend fun fetchShelfIssues(request: ShelfIssuesRequest) = run {
        a_2.a.a("DataManager -> getShelfIssues ($request)")
        getApiService().getShelfIssues(request)
    }

    /**
     * Loads the sub issues of the given issue from the backend.
     */
    @Throws(Exception::class)
    suspend fun fetchSubIssuesById(issueId: String) = run {
        a_2.a.a("DataManager -> getSubIssuesById (issueId=$issueId)")
        getApiService().getSubIssuesById(issueId)
    }

    /**
     * Loads the ads for the given issue from the backend.
     */
    @Throws(Exception::class)
    suspend fun fetchAdContentForIssue(issueId: String) = run {
        a_2.a.a("DataManager -> getAdContentForIssue: $issueId")
        getApiService().getAdContentForIssue(issueId)
    }

    /**
     * Loads the user info for the given abo credentials, running the OAuth2 access token check first.
     */
    @Throws(Exception::class)
    suspend fun fetchAboUserInfo(credentials: AboCredentials, loginManager: LoginManager) = run {
        a_2.a.a("DataManager -> getAboUserInfo ($credentials)")
        // The token check runs before the user info request. If it throws, the request is never
        // sent.
        runOAuth2Check(credentials, loginManager)
        getApiService().aboUserInfo(credentials)
    }

    /**
     * Call logout of backend.
     * @param checkOauth2AccessToken TRUE runs the OAuth2 access token check first; FALSE omits this step
     */
    @Throws(Exception::class)
    suspend fun logout(checkOauth2AccessToken: Boolean, credentials: AboCredentials, loginManager: LoginManager) {
        a_2.a.a("DataManager -> logout (checkOauth2AccessToken=$checkOauth2AccessToken)")
        // When the flag is false, logout is sent with the credentials as given, and no token check
        // can stop it.
        if (checkOauth2AccessToken) {
            runOAuth2Check(credentials, loginManager)
        }
        getApiService().logout(credentials)
    }

    /**
     * Sends the updated device info to the backend.
     *
     * @param device new device info
     */
    @Throws(Exception::class)
    suspend fun patchDevice(device: Device) {
        a_2.a.a("DataManager -> patchDevice ($device)")
        getApiService().patchDevice(device)
    }

    /**
     * Loads the change time of Bookmark List from the backend by its ID.
     *
     * @param bookmarkListId bookmark list ID
     */
    @Throws(Exception::class)
    suspend fun fetchBookmarkListChangeTime(bookmarkListId: String) = run {
        a_2.a.a("DataManager -> getBookmarkListChangeTime (bookmarkListId=$bookmarkListId)")
        getApiService().getBookmarkListChangeTime(bookmarkListId)
    }

    @Throws(Exception::class)
    suspend fun postDsgvoPermission(dsgvoPermission: DsgvoPermission) {
        a_2.a.a("DataManager -> postDsgvoPermission ($dsgvoPermission)")
        getApiService().postDsgvoPermission(dsgvoPermission)
    }

    /**
     * Register the calling device on the backend.
     *
     * @param request new device info
     */
    @Throws(Exception::class)
    suspend fun registerDevice(request: RegisterDeviceRequest) = run {
        a_2.a.a("DataManager -> registerDevice ($request)")
        getApiService().registerDevice(request)
    }

    /**
     * Loads the overview of latest issues from the backend.
     */
    @Throws(Exception::class)
    suspend fun fetchDashboardIssues(request: DashboardIssueRequest) = run {
        a_2.a.a("DataManager -> getDashboardLatestIssues ($request)")
        getApiService().getDashboardIssues(request)
    }

    /**
     * Registers the device for the given Bookmark List.
     */
    @Throws(Exception::class)
    suspend fun registerDeviceForBookmarkList(bookmarkListId: String) = run {
        val request = BookmarkListRegisterRequest(bookmarkListId)
        a_2.a.a("DataManager -> registerDeviceForBookmarkList request=$request")
        getApiService().registerDeviceForBookmarkList(request)
    }

    /**
     * Renews the OAuth2 access token with a refresh token, passing client ID and secret as parameters.
     * @param authRefreshUrl URL to request the new token from
     * @param refreshToken The OAuth2 refresh token
     * @param authClientId The OAuth2 client ID
     * @param authClientSecret The OAuth2 client secret
     */
    @Throws(Exception::class)
    suspend fun renewAccessToken(authRefreshUrl: String, refreshToken: String, authClientId: String, authClientSecret: String) = run {
        // Only the URL and client ID are logged. The refresh token and client secret stay out of
        // the log.
        a_2.a.a("DataManager -> renewAccessTokenCoroutine authRefreshUrl=$authRefreshUrl, authClientId=$authClientId")
        // "refresh_token" is the OAuth2 grant type for trading a refresh token for a new access
        // token. In this variant the client ID and secret travel as request parameters, not in a
        // header.
        getOAuth2TokenApiService().renewOAuth2AccessToken(
            "refresh_token",
            refreshToken,
            authClientId,
            authClientSecret,
            authRefreshUrl
        )
    }

    /**
     * Renews an OAuth2 access token using Basic authentication with the given credentials.
     *
     * @param authRefreshUrl URL to request the new token from
     * @param refreshToken The OAuth2 refresh token
     * @param authClientId The OAuth2 client ID
     * @param authClientSecret The OAuth2 client secret
     * @return The renewed OAuth2 access token response
     * @throws Exception If an error occurs during the renewal process
     */
    @Throws(Exception::class)
    suspend fun renewAccessTokenWithBasicAuth(authRefreshUrl: String, refreshToken: String, authClientId: String, authClientSecret: String) = run {
        a_2.a.a("DataManager -> renewOAuth2AccessToken authRefreshUrl=$authRefreshUrl, authClientId=$authClientId")
        // Here the client ID and secret go only into the Authorization header, so they are not
        // passed again as parameters.
        getOAuth2TokenApiService().renewOAuth2AccessTokenWithBasicAuthentication(
            makeBasicAuth(authClientId = authClientId, authClientSecret = authClientSecret),
            "refresh_token",
            refreshToken,
            authRefreshUrl
        )
    }

    /**
     * Converts a string to base64 format
     */
    private fun String.toBase(): String =
        Base64.encodeToString(toByteArray(), Base64.NO_WRAP)

    /**
     * Builds the RFC 7617 header value: "Basic " plus the Base64 of "id:secret". For example, id
     * "app" and secret "s3" give "Basic YXBwOnMz". The server splits at the first colon, so the
     * client ID must not contain one. NO_WRAP keeps the value on one line, since a line break
     * would corrupt the header.
     */
    private fun makeBasicAuth(authClientId: String, authClientSecret: String): String =
        "Basic ${"$authClientId:${authClientSecret}".toBase()}"

    private fun getApiService(): ApiService {
        TODO()
    }

    private fun getOAuth2TokenApiService(): OAuth2TokenApiService {
        TODO()
    }

    private suspend fun runOAuth2Check(credentials: AboCredentials, loginManager: LoginManager) {
        TODO()
    }
}
