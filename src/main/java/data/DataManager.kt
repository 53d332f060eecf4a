package app.data

import android.util.Base64
import androidx.work.WorkManager
import app.error.ErrorMessageMapper
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.support.DateUtil
import app.support.DeviceInfo
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest
import at.apa.pdfwlclient.data.model.api.BookmarkList
import at.apa.pdfwlclient.apacontentloader.models.ContentGroup
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithItems
import at.apa.pdfwlclient.apacontentloader.models.LoadableItem
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest
import at.apa.pdfwlclient.data.model.api.ShareLinkRequest
import at.apa.pdfwlclient.data.model.api.StatsEvent
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest
import at.apa.pdfwlclient.data.remote.OAuth2ApiException
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.safeApiCall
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
import timber.log.Timber

/**
 * The app's way to the backend: each public call runs the maintenance check first and answers a [RemoteResult]
 * (safeApiCall); [databaseHelper] is the local store.
 */
class DataManager(
    val apaExceptionHandler: ErrorMessageMapper,
    val databaseHelper: AppRepository,
    val dateUtil: DateUtil,
    internal val apiService: ApiService,
    private val assetsHelper: AppConfig,
    private val deviceHelper: DeviceInfo,
    private val maintenanceManager: MaintenanceManager,
    private val oAuth2TokenApiService: OAuth2TokenApiService,
    private val preferencesHelper: AppPreferences,
    private val remoteLogApiService: RemoteLogApiService,
    private val workManager: WorkManager
) {
    private suspend fun <T> call(block: suspend () -> T): RemoteResult<T> = safeApiCall {
        maintenanceManager.checkMaintenance()
        block()
    }

    suspend fun loadAboCredentials(credentials: AboCredentials, loginManager: LoginManager) = call { fetchAboUserInfo(credentials, loginManager) }

    suspend fun syncAboCredentials(credentials: AboCredentials, loginManager: LoginManager) = call { verifyLoginCoroutine(credentials, loginManager) }

    suspend fun refreshAboCredentials(credentials: AboCredentials, checkOauth2AccessToken: Boolean, loginManager: LoginManager) =
        call { logout(checkOauth2AccessToken, credentials, loginManager) }

    suspend fun ensureAboDeviceLimit() = call { apiService.ensureAboDeviceLimit() }

    /** Loads the premium content types of the user and stores them with the time of this call. */
    suspend fun fetchAndSafePremiumContentTypes(credentials: AboCredentials, loginManager: LoginManager) = call {
        runOAuth2Check(credentials, loginManager)
        apiService.premiumContentTypes(credentials).also {
            preferencesHelper.premiumContentTypes = it.contentTypes.toMutableSet()
            preferencesHelper.lastPremiumContentTypesCall = System.currentTimeMillis()
        }
    }

    /** Renews the OAuth2 access token of the logged-in user if it has expired. */
    suspend fun checkAndRenewCredentials(loginManager: LoginManager) = call { runOAuth2Check(loginManager.buildCredentials(), loginManager) }

    suspend fun getClientAppSettings() = call { apiService.getClientSettings() }

    suspend fun getDevice() = call { apiService.getDevice() }

    suspend fun updateDevice(device: Device) = call { patchDevice(device) }

    suspend fun getApplicationSettings(aboDevMode: String?) = call { apiService.getApplicationSettings(aboDevMode) }

    suspend fun getCalvitraRowConfigAndIssues() = call { apiService.getCalvitraRowConfig() }

    suspend fun getDashboardWidgetConfig() = call { apiService.getDashboardWidgetConfig() }

    suspend fun getDashboardWidgetConfigByKey(key: String) = call { apiService.getDashboardWidgetConfigByKey(key) }

    suspend fun getRegions() = call { apiService.getRegions() }

    suspend fun getShelfIssues(request: ShelfIssuesRequest) = call { fetchShelfIssues(request) }

    suspend fun getDashboardIssues(request: DashboardIssueRequest) = call { fetchDashboardIssues(request) }

    suspend fun getShelfMinDate(rowConfigId: Int) = call { apiService.getCalvitraMinDate(rowConfigId) }

    suspend fun getDashboardMinDate(rowConfigId: Int) = call { apiService.getDashboardMinDate(rowConfigId) }

    suspend fun getClientDashboardByKey(issueId: String) = call { getIssueByIdCoroutine(issueId) }

    suspend fun getIssueByIds(mutationShortcut: String, date: String) = call { getIssueByMutationAndDateCoroutine(mutationShortcut, date) }

    /** The sub issues of an issue. */
    suspend fun getIssueByKey(issueId: String) = call { fetchSubIssuesById(issueId) }

    /** The ads of an issue. */
    suspend fun getAboByKey(issueId: String) = call { fetchAdContentForIssue(issueId) }

    /** The ids of the issues that preceded this one. */
    suspend fun getCoverByKey(issueId: String) = call { fetchPreviousIssueIds(issueId) }

    suspend fun getIssueDetails(issueId: String, loginManager: LoginManager) = call {
        val credentials = loginManager.buildCredentials()
        runOAuth2Check(credentials, loginManager)
        apiService.getIssueDetails(issueId, IssueDetailsRequestWrapper(credentials))
    }

    /**
     * The download queue entries of an issue from its details: one group (the issue) with an item of type "issue" per
     * download URL; the first item's id is the issue id and its xmlFilePath the issue XML, named as its zip.
     */
    fun mapIssueDetailsToResult(details: IssueDetailsResponseWrapper, isBackgroundDownload: Boolean): ContentGroupWithItems {
        val issue = details.issue
        val group = ContentGroup(issue.issueId, issue.zipBytes.toLong(), issue.issueDate.toString(), issue.mutation.shortcut)
        val items = details.downloadUrls.orEmpty().mapIndexed { index, url ->
            LoadableItem(
                if (index == 0) issue.issueId else "${issue.issueId}_$index", url, issue.issueId, false, null, index, "issue",
                url.toHttpUrlOrNull()?.pathSegments?.lastOrNull()?.replace(".zip", ".xml"), issue.firstPageThumbUrl,
                issue.banderoleUrl, null, issue.thumbWidth.toDouble(), issue.thumbHeight.toDouble(),
                isBackgroundDownload, details.bezugsartInfo?.bezugsArt, issue.statsId, issue.newsItemCount, issue.pageCount,
                issue.hasDorlaNor, issue.mutation.logoUrl, issue.issueInfo
            )
        }
        return ContentGroupWithItems(group, items)
    }

    /** Deletes these issues after [delay] seconds (each caller means removal: outdated, incomplete or the oldest); nothing new to queue. */
    fun loadIssues(issueIds: List<String>, delay: Long): Flow<RemoteResult<List<ContentGroupWithItems>>> = flow {
        delay(delay * 1000)
        workManager.enqueue(at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker.createRequest(issueIds))
        emit(RemoteResult.Success(emptyList()))
    }

    suspend fun getVoucherInfo(issueId: String) = call { toggleIssueStatusCoroutine(issueId) }

    suspend fun getAllVouchersForDevice(validOnly: Boolean) = call { apiService.getAllVouchersForDevice(validOnly) }

    suspend fun consumeVoucher(code: String) = call { apiService.consumeVoucher(code) }

    suspend fun consumeVoucherForIssue(code: String, issueId: String) = call { apiService.consumeVoucherForIssue(code, issueId) }

    /** The change time of the server's bookmark list. */
    suspend fun getAuthSettings(bookmarkListId: String) = call { fetchBookmarkListChangeTime(bookmarkListId) }

    /** Registers a bookmark list for the user name (its external id). */
    suspend fun getProductByKey(userName: String) = call { registerDeviceForBookmarkList(userName) }

    suspend fun syncBookmarkList(bookmarkList: BookmarkList) = call { apiService.syncBookmarkList(bookmarkList) }

    /** Unregisters the user name from the bookmark list. */
    suspend fun getCoverDataByKeys(bookmarkListId: String, userName: String) = call { unregisterBookmarkListCoroutine(userName, bookmarkListId) }

    suspend fun getArchiveIssues(request: ArchiveCriteriaRequest) = call { searchArchiveCoroutine(request) }

    suspend fun getTopArticles() = call { apiService.getTopArticlesForRegion() }

    suspend fun createShareLink(request: ShareLinkRequest) = call { apiService.getSharelink(request) }

    suspend fun sendStatsEvent(event: StatsEvent) = call { sendStatEventCoroutine(event) }

    suspend fun updateDsgvoPermission(dsgvoPermission: DsgvoPermission) = call { postDsgvoPermission(dsgvoPermission) }

    suspend fun verifyPayment(request: VerifyPaymentRequest) = call { verifyPaymentCoroutine(request) }

    suspend fun restorePayments(request: RestorePaymentsRequest) = call { restorePaymentCoroutine(request) }

    suspend fun sendRemoteLog(message: String) = safeApiCall { remoteLogApiService.log(logging.LogRequest(message)) }

    /**
     * Loads the IDs of the issues preceding the given issue from the backend.
     *
     * @param issueId issue ID
     */
    @Throws(Exception::class)
    suspend fun fetchPreviousIssueIds(issueId: String) = run {
        // Each call is logged before its request, so a failing request still leaves a log line.
        Timber.d("DataManager -> getPreviousIssueIds (issueId=$issueId)")
        getApiService().getPreviousIssueIds(issueId)
    }

    @Throws(Exception::class)
    suspend fun fetchShelfIssues(request: ShelfIssuesRequest) = run {
        Timber.d("DataManager -> getShelfIssues ($request)")
        getApiService().getShelfIssues(request)
    }

    /**
     * Loads the sub issues of the given issue from the backend.
     */
    @Throws(Exception::class)
    suspend fun fetchSubIssuesById(issueId: String) = run {
        Timber.d("DataManager -> getSubIssuesById (issueId=$issueId)")
        getApiService().getSubIssuesById(issueId)
    }

    /**
     * Loads the ads for the given issue from the backend.
     */
    @Throws(Exception::class)
    suspend fun fetchAdContentForIssue(issueId: String) = run {
        Timber.d("DataManager -> getAdContentForIssue: $issueId")
        getApiService().getAdContentForIssue(issueId)
    }

    /**
     * Loads the user info for the given abo credentials, running the OAuth2 access token check first.
     */
    @Throws(Exception::class)
    suspend fun fetchAboUserInfo(credentials: AboCredentials, loginManager: LoginManager) = run {
        Timber.d("DataManager -> getAboUserInfo ($credentials)")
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
        Timber.d("DataManager -> logout (checkOauth2AccessToken=$checkOauth2AccessToken)")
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
        Timber.d("DataManager -> patchDevice ($device)")
        getApiService().patchDevice(device)
    }

    /**
     * Loads the change time of Bookmark List from the backend by its ID.
     *
     * @param bookmarkListId bookmark list ID
     */
    @Throws(Exception::class)
    suspend fun fetchBookmarkListChangeTime(bookmarkListId: String) = run {
        Timber.d("DataManager -> getBookmarkListChangeTime (bookmarkListId=$bookmarkListId)")
        getApiService().getBookmarkListChangeTime(bookmarkListId)
    }

    @Throws(Exception::class)
    suspend fun postDsgvoPermission(dsgvoPermission: DsgvoPermission) {
        Timber.d("DataManager -> postDsgvoPermission ($dsgvoPermission)")
        getApiService().postDsgvoPermission(dsgvoPermission)
    }

    /**
     * Register the calling device on the backend.
     *
     * @param request new device info
     */
    @Throws(Exception::class)
    suspend fun registerDevice(request: RegisterDeviceRequest) = call {
        Timber.d("DataManager -> registerDevice ($request)")
        getApiService().registerDevice(request)
    }

    /**
     * Loads the overview of latest issues from the backend.
     */
    @Throws(Exception::class)
    suspend fun fetchDashboardIssues(request: DashboardIssueRequest) = run {
        Timber.d("DataManager -> getDashboardLatestIssues ($request)")
        getApiService().getDashboardIssues(request)
    }

    /**
     * Registers the device for the given Bookmark List.
     */
    @Throws(Exception::class)
    private suspend fun registerDeviceForBookmarkList(bookmarkListId: String) = run {
        val request = BookmarkListRegisterRequest(bookmarkListId)
        Timber.d("DataManager -> registerDeviceForBookmarkList request=$request")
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
        Timber.d("DataManager -> renewAccessTokenCoroutine authRefreshUrl=$authRefreshUrl, authClientId=$authClientId")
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
        Timber.d("DataManager -> renewOAuth2AccessToken authRefreshUrl=$authRefreshUrl, authClientId=$authClientId")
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

    private fun getApiService(): ApiService = apiService

    private fun getOAuth2TokenApiService(): OAuth2TokenApiService = oAuth2TokenApiService

    /**
     * Renews an expired OAuth2 access token of [credentials] with its refresh token (the abo settings' refresh URL,
     * client secret as form fields for clientAuthMethod "POST", else as Basic header) and stores the new tokens.
     * When the token cannot be renewed the user is logged out on the device and [OAuth2ApiException] is thrown.
     */
    internal suspend fun runOAuth2Check(credentials: AboCredentials, loginManager: LoginManager) {
        if (credentials.accessToken.isNullOrEmpty() || System.currentTimeMillis() < credentials.oauth2AccessTokenExpirationDateInMillis) return
        Timber.e("DataManager -> runOAuth2Check: access token expired")
        val aboSettings = databaseHelper.getAboSettings()
        val response = try {
            val url = aboSettings?.authRefreshUrl ?: throw IllegalStateException("no authRefreshUrl")
            val refreshToken = credentials.refreshToken ?: throw IllegalStateException("no refresh token")
            if (aboSettings.clientAuthMethod == "POST") {
                renewAccessToken(url, refreshToken, aboSettings.authClientId ?: "", aboSettings.authClientSecret ?: "")
            } else {
                renewAccessTokenWithBasicAuth(url, refreshToken, aboSettings.authClientId ?: "", aboSettings.authClientSecret ?: "")
            }
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            Timber.e(e, "DataManager -> runOAuth2Check: renewing the access token failed, logout")
            loginManager.logoutUserLocally2(false, true)
            throw OAuth2ApiException("OAuth2 access token could not be renewed", e)
        }
        credentials.accessToken = response.accessToken
        response.refreshToken?.let { credentials.refreshToken = it }
        credentials.oauth2AccessTokenExpirationDateInMillis = System.currentTimeMillis() + 1000L * (response.expiresIn ?: 0L)
        preferencesHelper.oauth2AccessToken = response.accessToken
        preferencesHelper.oauth2RefreshToken = credentials.refreshToken
        preferencesHelper.oauth2AccessTokenExpirationDateInMillis = credentials.oauth2AccessTokenExpirationDateInMillis
    }

    companion object {
        /** Read by FeedbackMailer.REQUIRED_FLAGS only. */
        const val MAX_PARALLEL_REQUESTS = 32
    }
}
