package app.support

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.net.MailTo
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.AboSettings
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R
import app.dashboard.DashboardCallback
import app.data.DataManager
import app.navigation.RouteBus
import app.navigation.Routes
import app.lorsanix.UserAgentInterceptor
import app.newsticker.NewsTickerChannelParser
import app.newsticker.NewsTickerParser
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.privacy.PrivacyManager
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperUrl
import app.stats.wrapper.StatsWrapperVoucherCode
import app.stats.wrapper.StatsWrapperWidget
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import android.webkit.URLUtil
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.LivePlayerObject
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import java.io.IOException
import livecontent.LiveContentParser
import logging.Logger
import org.xmlpull.v1.XmlPullParserException
import podcast.PodcastFeedParser
import podcast.PodcastTitleParser

/**
 * Helping class to gather Url related helper functions.
 */
class UrlHelper(
    val context: Context,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val assetHelper: AppConfig,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val loginHelper: LoginManager,
    private val statsManager: StatsManager,
    private val dateUtil: DateUtil,
    private val privacyManager: PrivacyManager
) {

    private val feedItemUrlParams: List<UserDataKey> by lazy {
        UserDataKey.parseKeys(context, R.array.feed_item_url_params)
    }

    private val feedUrlParams: List<UserDataKey> by lazy {
        UserDataKey.parseKeys(context, R.array.feed_url_params)
    }

    /**
     * Resolves the url behind an MPS link action and adds the user data parameters,
     * unless the link action asks for no parameters ("noparameter=1")
     *
     * @param url the url to resolve
     * @return the resolved url or the given url if it is no MPS link action
     */
    private suspend fun resolveDisplayUrl(url: String): String {
        val innerUrl = getUrlParameterFromMpsUrl(url)
        if (innerUrl != null) {
            val noParameter = url.toUri().getQueryParameter("noparameter")
            if (noParameter != null && noParameter == "1") {
                return innerUrl
            }
            return buildUrl(innerUrl, assetHelper.isSendUserDataToWebViews)
        }
        return url
    }

    /**
     * Get correct UserData Value depending on Enum Key String
     *
     * @param key enum key for parameter which should be included here
     * @param device user details to read
     * @param region user details to read
     * @param sendUserData whether user specific values may be included
     * @return String value for url parameter to append
     */
    private fun buildParamValue(
        key: UserDataKey,
        device: Device?,
        region: Region?,
        sendUserData: Boolean
    ): String? {
        return when (key) {
            UserDataKey.CLIENT_VERSION -> {
                device?.clientVersion?.let { clientVersion ->
                    Uri.encode(clientVersion)
                }
            }
            UserDataKey.DEVICE_ID -> {
                if (sendUserData) device?.id else null
            }
            UserDataKey.ABO_NUMBER -> {
                if (sendUserData && preferencesHelper.keySettingsAbonummer.isNotEmpty()) {
                    preferencesHelper.keySettingsAbonummer
                } else null
            }
            UserDataKey.DEVICE_TYPE -> {
                device?.deviceType
            }
            UserDataKey.OS_TYPE -> {
                "Android"
            }
            UserDataKey.DEVICE_LOCALE -> {
                device?.locale?.let { locale ->
                    Uri.encode(locale)
                }
            }
            UserDataKey.FREE_DAYS_EXPIRE_TIME -> {
                if (assetHelper.isShowFreedays) {
                    val freedayCalendar = device?.freedaysExpiredTime?.toZonedDateTime()
                    val fallbackCalendar = dateUtil.getSearchEndOfDay()
                    dateUtil.latestFutureOfTwo(freedayCalendar, fallbackCalendar)?.let { latestFuture ->
                        Uri.encode(latestFuture.formatGmtDate)
                    }
                } else null
            }
            UserDataKey.REGION -> {
                region?.shortCut
            }
            UserDataKey.TOKEN_SSO -> {
                preferencesHelper.getToken()
            }
            UserDataKey.LOGGED_IN -> {
                if (loginHelper.isLoggedIn) "1" else "0"
            }
        }
    }

    /**
     * Appends consent parameters to the provided URL string builder if a consent string exists
     * and the CMP name is "ConsentManager".
     *
     * This method checks if the `privacyCmpConsentString` from preferences is not empty and if
     * the `cmpName` from the privacy manager is "ConsentManager". If both conditions are met,
     * the consent string is appended to the URL builder with the key "#cmpimport=".
     *
     * @param builder The [StringBuilder] representing the URL to which the consent parameter might be appended.
     */
    private fun appendConsentParam(builder: StringBuilder) {
        // send the cmpimport parameter if there is a consent string available and the CMP is from consentmanager.net
        if (preferencesHelper.privacyCmpConsentString.isNotEmpty() && privacyManager.cmpName == "ConsentManager") {
            builder.append("#cmpimport=", preferencesHelper.privacyCmpConsentString)
        }
    }

    /**
     * Dynamically generate an Url String from configured parameters and actual User Data
     * Keep the key list empty to receive only the base Url back
     *
     * @param url String to be appended
     * @param appendConsent false where the caller appends parameters of its own and then the consent itself
     * @return a completed url String
     */
    private suspend fun buildUrl(url: String, sendUserData: Boolean, keys: List<UserDataKey> = UserDataKey.allKeys, appendConsent: Boolean = true): String {
        // do not update the url, so the final one is the same as given
        if (keys.isEmpty()) return url

        val device = dataManager.databaseHelper.getDevice()
        // get current region or null if none set
        val region = dataManager.databaseHelper.getSelectedRegion()
        val resultUrl = StringBuilder(url)

        keys.forEach { key ->
            buildParamValue(key, device, region, sendUserData)?.let { paramValue ->
                resultUrl.appendParam(key.key, paramValue)
            }
        }
        if (appendConsent) appendConsentParam(resultUrl)

        return resultUrl.toString()
    }

    /**
     * General helper method to add valid parameters to url String
     * ensures correct Syntax (first with '?' / other with '&')
     *
     * @param parameterName Name of parameter to append or modify
     * @param parameterValue Value of parameter to append or modify
     */
    private fun StringBuilder.appendParam(parameterName: String, parameterValue: String?) {
        if (parameterValue.isNullOrEmpty()) return

        // '&' if the url already contains a '?', else '?'
        val prefixChar = if (contains("?")) "&" else "?"

        val param = prefixChar + parameterName + "=" + parameterValue
        append(param)
    }

    /**
     * Get Abonummer Webseite URL with placeholders
     *
     * @return URL String with valid parameter values
     */
    suspend fun getAboUserWebsiteUrl(): String {
        val baseUrlAboUser = assetHelper.urlAbouserWebsite
        val urlWithUserData = buildUrl(baseUrlAboUser, true)
        Timber.e("UrlHelper -> getAboUserWebsiteUrl: $urlWithUserData")
        return urlWithUserData
    }

    /**
     * Build Url for app link to open a specific Issue in Browser
     * Add issueDate and issueMutation url params
     *
     * @param subIssue the specific issue item
     * @param url the generic deeplink url
     */
    fun buildIssueUrl(subIssue: SubIssue?, url: String): String {
        val resultUrl = StringBuilder(url)

        val issueDate = subIssue?.issueDate
        val urlIssueName = if (subIssue != null && issueDate != null) dateUtil.formatIsoDate(issueDate) else null
        urlIssueName?.let { validIssueDate ->
            resultUrl.appendParam("issueDate", validIssueDate)
        }
        subIssue?.mutationShortcut?.let { validMutation ->
            resultUrl.appendParam("issueMutation", validMutation)
        }
        appendConsentParam(resultUrl)

        return resultUrl.toString()
    }

    /**
     * Dashboard Live Video widget specific Url
     */
    suspend fun getDashboardLiveVideoWidgetUrl(widget: DashboardWidget): String {
        val result = buildUrl(widget.url, assetHelper.isSendUserDataToWebViews, feedUrlParams)
        Timber.e("UrlHelper -> getDashboardLiveVideoWidgetUrl: $result")
        return result
    }

    /**
     * Podcast Dashboard widget specific URL
     */
    suspend fun getDashboardPodcastWidgetUrl(url: String): String {
        val result = buildUrl(url, assetHelper.isSendUserDataToWebViews, feedUrlParams)
        Timber.e("UrlHelper -> getDashboardPodcastWidgetUrl: $result")
        return result
    }

    /**
     * RSS Dashboard widget specific URL
     */
    suspend fun getDashboardRssWidgetUrl(widget: DashboardWidget): String {
        val result = buildUrl(widget.url, assetHelper.isSendUserDataToWebViews)
        Timber.e("UrlHelper -> getDashboardRssWidgetUrl: $result")
        return result
    }

    /**
     * Videocast Dashboard widget specific URL
     */
    suspend fun getDashboardVideocastWidgetUrl(widget: DashboardWidget): String {
        val result = buildUrl(widget.url, assetHelper.isSendUserDataToWebViews, feedUrlParams)
        Timber.e("UrlHelper -> getDashboardVideocastWidgetUrl: $result")
        return result
    }

    /**
     * Dashboard web widget specific URL
     */
    suspend fun getDashboardWebWidgetUrl(widget: DashboardWidget): String {
        val baseUrl = buildUrl(widget.url, assetHelper.isSendUserDataToWebViews, feedUrlParams, appendConsent = false)
        val resultUrl = StringBuilder(baseUrl)
        // append coordinates only if the location permission is enabled
        //  and if the coordinates are not null
        if (assetHelper.isLocationPermissionEnabled) {
            val coordinates = preferencesHelper.getLastLocationCoordinates()
            if (coordinates != null) {
                resultUrl.appendParam("latitude", "${coordinates.first}")
                resultUrl.appendParam("longitude", "${coordinates.second}")
            }
        }
        appendConsentParam(resultUrl)
        val resultUrlString = resultUrl.toString()
        Timber.e("UrlHelper -> getDashboardWebWidgetUrl: $resultUrlString")
        return resultUrlString
    }

    /**
     * Builds the url of a feed item with the configured feed item parameters
     */
    suspend fun resolveUrl(url: String): String {
        return buildUrl(url, assetHelper.isSendUserDataToWebViews, feedItemUrlParams)
    }

    /**
     * Get Imprint URL with placeholders
     *
     * @return url String with valid data
     * @see buildUrl
     */
    suspend fun getImprintUrl(): String {
        val rawUrl = clientSettingsHelper.settings.imprintUrl
        val result = buildUrl(rawUrl, assetHelper.isSendUserDataToWebViews)
        Timber.e("UrlHelper -> getImprintUrl: $result")
        return result
    }

    /**
     * Get full auth view url for an issue specific InAppWebView
     *
     * @param mutationShortcut Mutation shortcut to be used
     * @param issueDate Issue date parameter to be used
     * @return Url string for login in InAppWebView
     */
    suspend fun getIssueBasedAuthUrl(mutationShortcut: String, issueDate: String): String {
        val baseUrl = clientSettingsHelper.settings.authViewUrl
        // user data always allowed for authentication/authorization
        val baseUrlWithUserData = buildUrl(baseUrl, true, appendConsent = false)
        val resultUrl = StringBuilder(baseUrlWithUserData)

        if (mutationShortcut.isNotEmpty()) resultUrl.append("&issueMutation=$mutationShortcut")
        if (issueDate.isNotEmpty()) resultUrl.append("&issueDate=$issueDate")
        appendConsentParam(resultUrl)

        val resultUrlString = resultUrl.toString()
        Timber.e("UrlHelper -> getIssueBasedAuthUrl: $resultUrlString")
        return resultUrlString
    }

    /**
     * Get Live Content web page url
     *
     * @param liveContentUrl base url string to be completed
     * @param anchor optional anchor appended after '#'
     * @return live content url string with valid parameters
     */
    suspend fun getLiveContentUrl(liveContentUrl: String, anchor: String?): String {
        // user data depending only on flag for authentication/authorization web page here
        val liveContentUrlWithUserData = buildUrl(liveContentUrl, assetHelper.isSendUserDataToWebViews, appendConsent = false)
        val resultUrl = StringBuilder(liveContentUrlWithUserData)

        if (assetHelper.isLiveContentShouldSendAboNoAndAboPwd && preferencesHelper.keySettingsAbonummer.isNotEmpty()) {
            // append aboPassword every time
            resultUrl.append("&aboPassword=" + preferencesHelper.aboPassword)

            // append abonummer parameter only when not already sent by buildUrl() => when user data is not sent to web views
            if (!assetHelper.isSendUserDataToWebViews) resultUrl.append("&aboNo=" + preferencesHelper.keySettingsAbonummer)
        }
        appendConsentParam(resultUrl)
        if (!anchor.isNullOrEmpty()) {
            resultUrl.append("#$anchor")
        }
        val finalResultUrl = resultUrl.toString()
        // credentials are removed from the logged url
        Timber.tag(callerTag()).d("UrlHelper -> getLiveContentUrl: ${removeSensitiveQueryParams(finalResultUrl)}")
        return finalResultUrl
    }

    /**
     * Get login url for the authview without voucher
     */
    suspend fun getLoginOnlyAuthUrl(): String {
        val baseUrl = clientSettingsHelper.settings.authViewUrl
        // user data always allowed for authentication/authorization
        val baseUrlWithUserData = buildUrl(baseUrl, true, appendConsent = false)
        val resultUrl = StringBuilder(baseUrlWithUserData)

        resultUrl.append("&loginOnly=1")
        appendConsentParam(resultUrl)

        val resultUrlString = resultUrl.toString()
        Timber.e("UrlHelper -> getLoginOnlyAuthUrl: $resultUrlString")
        return resultUrlString
    }

    /**
     * Get URL for regional selection
     *
     * @param regionUrl string of the regional overview page url
     * @return url string region
     */
    suspend fun getRegionUrl(regionUrl: String): String {
        val userParamsOnlyRegion = listOf(UserDataKey.REGION)
        // need region param to be set even if no user data should be shared
        val regionUrlString = buildUrl(regionUrl, false, userParamsOnlyRegion, appendConsent = false)
        val resultUrl = StringBuilder(regionUrlString)
        appendConsentParam(resultUrl)
        return resultUrl.toString()
    }


    /**
     * Get privacy statement URL with placeholders
     *
     * @return url string with valid data
     */
    suspend fun getPrivacyUrl(): String {
        val rawUrl = clientSettingsHelper.settings.privacyStatementUrl
        val result = buildUrl(rawUrl, assetHelper.isSendUserDataToWebViews)
        Timber.e("UrlHelper -> getPrivacyUrl: $result")
        return result
    }

    /**
     * Extracts the URL parameter from special MPS deeplink strings.
     *
     * The method checks if the input string starts with one of the special MPS deeplink prefixes:
     * "MPS.openLinkExternal://", "MPS.openLinkInternal://", or "MPS.openLinkInternalSimple://".
     * It then attempts to parse the string as an Uri and retrieves the query parameter named "url".
     *
     * If the string is valid and contains the expected "url" parameter, the function returns the value
     * of this parameter. Otherwise, it returns null and logs a message.
     *
     * @param url the string containing the special MPS deeplink URL with a "url" query parameter.
     * @return the value of the "url" query parameter if the string matches a special MPS prefix and the
     * parameter exists; null otherwise.
     */
    fun getUrlParameterFromMpsUrl(url: String): String? {
        if (!(hasPrefix(url, "MPS.openLinkExternal://") ||
                    hasPrefix(url, "MPS.openLinkInternal://") ||
                    hasPrefix(url, "MPS.openLinkInternalSimple://"))) return null

        val uri = url.toUri()
        val urlParameterValue: String? = uri.getQueryParameter("url")
        if (urlParameterValue == null) {
            Timber.e("UrlHelper -> getUrlParameterFromMpsUrlAction returned null for url: $url")
        }
        return urlParameterValue
    }

    /**
     * Get login url for authview page with a voucher code.
     *
     * @param voucherCode optional voucher code to be appended
     * @return voucherCode url string valid
     */
    suspend fun getVoucherAuthUrlWithCode(voucherCode: String?): String {
        val baseUrl = clientSettingsHelper.settings.authViewUrl
        // user data always allowed for authentication/authorization
        val baseUrlWithUserData = buildUrl(baseUrl, true, appendConsent = false)
        val completeVoucherUrl = StringBuilder(baseUrlWithUserData)

        voucherCode?.takeIf { it.isNotEmpty() }?.let { validVoucherCode ->
            completeVoucherUrl.append("&voucherCode=$validVoucherCode")
        }
        completeVoucherUrl.append("&voucherOnly=1")
        appendConsentParam(completeVoucherUrl)

        val resultVoucherUrl = completeVoucherUrl.toString()
        Timber.e("UrlHelper -> getVoucherAuthUrlWithCode (Voucher): $resultVoucherUrl")
        return resultVoucherUrl
    }

    /**
     * Checks case-insensitively whether the url starts with the given prefix
     */
    fun hasPrefix(url: String, urlPrefix: String): Boolean {
        return url.startsWith(urlPrefix, ignoreCase = true)
    }

    /**
     * open email client where recipient, subject and text are already
     * pre-filled with the given arguments
     *
     * @param context
     * @param email recipients email address
     * @param subject
     * @param text
     */
    fun sendMail(context: Context, email: String?, subject: String?, text: String?) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            setData(Uri.parse("mailto:"))
            if (!email.isNullOrEmpty()) putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(email))
            if (!subject.isNullOrEmpty()) putExtra(Intent.EXTRA_SUBJECT, subject)
            if (!text.isNullOrEmpty()) putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(Intent.createChooser(intent, "Send mail..."))
    }

    /**
     * Opens the linked url accordingly depending on Internet connectivity.
     *
     * @param context
     * @param addOn data object
     * @param isNetworkConnected network connectivity
     * @param triggerStatisticEvent called after the url was opened
     */
    fun openAddOn(
        context: Context, addOn: AddOn, isNetworkConnected: Boolean,
        triggerStatisticEvent: () -> Unit
    ) {
        if (isNetworkConnected) {
            val filename = addOn.filename ?: ""
            when {
                hasPrefix(filename, "MPS.openLinkExternal://") || addOn.isExternal == true -> {
                    openExternalUrl(context, filename)
                }
                hasPrefix(filename, "MPS.openLinkInternal://") -> {
                    openInternalUrlInInAppBrowser(context, filename, isSimpleView = false)
                }
                hasPrefix(filename, "MPS.openLinkInternalSimple://") -> {
                    openInternalUrlInInAppBrowser(context, filename, isSimpleView = true)
                }
                else -> context.startActivity(
                    InAppWebViewActivity.createIntent(context = context, url = filename)
                )
            }
            triggerStatisticEvent.invoke()
        } else {
            AlertDialog.Builder(context)
                .setMessage(context.resources.getString(R.string.addon_link_offline_dialog))
                .setCancelable(true)
                .setPositiveButton(R.string.ok) { _, _ -> }
                .create().show()
        }
    }

    fun openExternalUrl(context: Context?, url: String?, statisticCallback: (String) -> Unit = {}) {
        if (context == null || url == null) {
            Timber.w("UrlHelper -> openExternalUrl -> url or context null: context=$context, url=$url")
            return
        } else if (url.isEmpty()) {
            Timber.w("UrlHelper -> openExternalUrl -> url is empty: $url")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            // resolve the url behind MPS link actions
            val resolvedUrl = resolveDisplayUrl(url)

            // open url, trigger statistics callback
            withContext(Dispatchers.Main) {
                val browserIntent = Intent(Intent.ACTION_VIEW, resolvedUrl.toUri()).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                try {
                    context.startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    Timber.e(e, "UrlHelper -> openExternalUrl -> no activity found for url: $resolvedUrl")
                    return@withContext
                }
                statisticCallback(resolvedUrl)
            }
        }
    }

    fun openFileInInAppBrowser(context: Context?, url: String?, isSimpleView: Boolean) {
        if (context == null || url == null) {
            Timber.w("UrlHelper -> openFileInInAppBrowser -> url or context null: context=$context, url=$url")
            return
        } else if (url.isEmpty()) {
            Timber.w("UrlHelper -> openFileInInAppBrowser -> url is empty: $url")
            return
        }

        Timber.e("UrlHelper -> openFileInInAppBrowser -> url (simple=$isSimpleView): $url")
        context.startActivity(
            InAppWebViewActivity.createIntent(
                context = context,
                simpleMode = isSimpleView, url = url
            )
        )
    }

    /**
     * Prepares the url depending on its InAppWebView creation mode and starts the url in the internal browser
     *
     * @param context
     * @param url string the link to use in the browser
     * @param isSimpleView true opens a simple InAppWebView
     * @param replacePlaceHoldersInUrl passed on to the InAppWebView
     * @param udid passed on to the InAppWebView
     * @param statisticCallback call when state is completed
     */
    fun openInternalUrlInInAppBrowser(
        context: Context?,
        url: String?,
        isSimpleView: Boolean,
        replacePlaceHoldersInUrl: Boolean = false,
        udid: String? = null,
        statisticCallback: (String) -> Unit = {}
    ) {
        if (context == null || url == null) {
            Timber.w("UrlHelper -> openInternalUrlInInAppBrowser -> url or context null: context=$context, url=$url")
            return
        } else if (url.isEmpty()) {
            Timber.w("UrlHelper -> openInternalUrlInInAppBrowser -> url is empty: $url")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            // resolve the url behind MPS link actions
            val resolvedUrl = resolveDisplayUrl(url)

            // open url, trigger statistics callback
            withContext(Dispatchers.Main) {
                context.startActivity(
                    InAppWebViewActivity.createIntent(context, isSimpleView, replacePlaceHoldersInUrl, resolvedUrl, udid)
                )
                statisticCallback(resolvedUrl)
            }
        }
    }

    /** Opens the url in the Weekli viewer or else in the in-app browser, with the given auth header type. */
    fun openUrl(context: Context, url: String?, isSimpleView: Boolean, isWeekliWidget: Boolean = false, authHeaderType: String? = null) {
        if (isWeekliWidget) CoroutineScope(Dispatchers.Main).launch { openInternalUrlTask(url, true, context, isSimpleView, "UrlHelper") {} }
        else openInternalUrlInInAppBrowser(context, url, isSimpleView, udid = authHeaderType)
    }

    /**
     * Downloads the content behind the given url in the background
     *
     * @param url the file url
     * @return content as string or exception
     */
    suspend fun fetchRawContent(url: String): RemoteResult<*> = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder().url(url).build()
            OkHttpClient().newCall(request).execute().use { response ->
                val body = response.body ?: return@withContext RemoteResult.Failure(Exception("Empty response body: $response"))
                RemoteResult.Success(body.string())
            }
        } catch (ex: Exception) {
            RemoteResult.Failure(ex)
        }
    }

    /**
     * Downloads the content of NewsTicker channels and returns a list of channels or an exception
     *
     * @param url the RSS feed url
     * @return newsticker channel list or exception
     */
    suspend fun parseNewsTickerChannels(url: String): RemoteResult<*> {
        return withContext(Dispatchers.IO) {
            val baseUrl = buildUrl(url, assetHelper.isSendUserDataToWebViews, feedUrlParams)
            Timber.e("NewsTicker -> parseNewsTickerChannels: Loading XML from $baseUrl")
            try {
                val request = Request.Builder().url(baseUrl).build()
                val client = OkHttpClient.Builder()
                    .addInterceptor(UserAgentInterceptor.forContext(context))
                    .build()

                val response = client.newCall(request).execute()
                if (!response.isSuccessful) {
                    Timber.w("NewsTicker -> parseNewsTickerChannels response unsuccessful: $response")
                    response.close()
                    return@withContext RemoteResult.Failure(Exception("Response unsuccessful: $response"))
                }
                val responseBody = response.body ?: return@withContext RemoteResult.Failure(Exception("Empty response body: $response"))
                responseBody.use { body ->
                    val channels = NewsTickerChannelParser(context.resources.getBoolean(R.bool.isTablet)).parseChannels(body.string())
                    Timber.e("NewsTicker -> parseNewsTickerChannels $channels")
                    RemoteResult.Success(channels)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "NewsTicker -> parseNewsTickerChannels (url=$url) error: ${ex.message}")
                RemoteResult.Failure(ex)
            }
        }
    }

    /**
     * Parses the News Ticker items for a specific channel
     *
     * @param url the RSS feed url which contains all items for a specific channel
     * @return newsticker item list or exception
     */
    suspend fun parseNewsTickerItemsForChannel(url: String): RemoteResult<*> {
        return withContext(Dispatchers.IO) {
            val baseUrl = buildUrl(url, assetHelper.isSendUserDataToWebViews, feedUrlParams)
            Timber.e("NewsTicker -> parseNewsTickerItemsForChannel: Loading XML from $baseUrl")
            try {
                val request = Request.Builder().url(baseUrl).build()
                val client = OkHttpClient.Builder()
                    .addInterceptor(UserAgentInterceptor.forContext(context))
                    .build()

                val response = client.newCall(request).execute()
                if (!response.isSuccessful) {
                    Timber.w("NewsTicker -> parseNewsTickerItemsForChannel response unsuccessful: $response")
                    response.close()
                    return@withContext RemoteResult.Failure(Exception("Response unsuccessful: $response"))
                }
                val responseBody = response.body ?: return@withContext RemoteResult.Failure(Exception("Empty response body: $response"))
                responseBody.use { body ->
                    val items = NewsTickerParser().parseItems(body.string())
                    Timber.e("NewsTicker -> parseNewsTickerItemsForChannel ($url)")
                    RemoteResult.Success(items)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "NewsTicker -> parseNewsTickerItemsForChannel error: ${ex.message}")
                RemoteResult.Failure(ex)
            }
        }
    }

    /**
     * Downloads the response body behind the given url in the background
     *
     * @param url the file url
     * @return body as string or exception
     */
    suspend fun fetchBodyFromUrl(url: String): RemoteResult<*> = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder().url(url).build()
            OkHttpClient().newCall(request).execute().use { response ->
                val body = response.body ?: return@withContext RemoteResult.Failure(Exception("Empty response body: $response"))
                RemoteResult.Success(body.string())
            }
        } catch (ex: Exception) {
            RemoteResult.Failure(ex)
        }
    }

    /**
     * Downloads the response behind the given url in the background
     *
     * @param url the file url
     * @return response text or exception
     */
    suspend fun fetchResponseFromUrl(url: String): RemoteResult<*> = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder().url(url).build()
            OkHttpClient().newCall(request).execute().use { response ->
                val body = response.body ?: return@withContext RemoteResult.Failure(Exception("Empty response body: $response"))
                RemoteResult.Success(body.string())
            }
        } catch (ex: Exception) {
            RemoteResult.Failure(ex)
        }
    }

    /**
     * Downloads the body of a file from its URL and returns a byte array or an exception
     *
     * @param url the file url
     * @return byte array or exception
     */
    suspend fun fetchBytesFromUrl(url: String): RemoteResult<*> = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder().url(url).build()
            OkHttpClient().newCall(request).execute().use { response ->
                val body = response.body ?: return@withContext RemoteResult.Failure(Exception("Empty response body: $response"))
                RemoteResult.Success(body.bytes())
            }
        } catch (ex: Exception) {
            RemoteResult.Failure(ex)
        }
    }

    /**
     * General url basic preparation for websites opened in secondary navigation menu
     */
    suspend fun prepareSecondaryNavigationWebsiteUrl(url: String): String {
        val result = buildUrl(url, assetHelper.isSendUserDataToWebViews)
        Timber.e("UrlHelper -> prepareSecondaryNavigationWebsiteUrl: $url")
        return result
    }

    /**
     * Removes gathered user data from urls for the general InAppWebView
     */
    fun removeSensitiveQueryParams(url: String): String {
        // get (old) Uri
        val uri = url.toUri()

        // define parameters to remove
        val paramsToRemove = setOf("aboNo", "aboPassword", "tokenSSO")

        // build new empty Uri
        val builder = uri.buildUpon().clearQuery()

        // append all query parameters except the ones above
        uri.queryParameterNames.forEach { name ->
            if (name !in paramsToRemove) {
                builder.appendQueryParameter(name, uri.getQueryParameter(name))
            }
        }

        // parse new Uri as clean url String
        return builder.build().toString()
    }

    /**
     * General handling for url types meant for opening and loading in InAppWebView
     */
    fun resolveGeneralInAppBrowserActions(context: Context, dashboardCallback: WeakReference<DashboardCallback>?, url: String, replacePlaceHoldersInUrl: Boolean = false): Boolean {
        val baseActivity: FragmentActivity? = when (val baseFragment = dashboardCallback?.get()) {
            is MainBaseFragment -> baseFragment.requireActivity()
            is BaseActivity -> baseFragment
            else -> null
        }

        val uri = url.toUri()
        Timber.e("UrlHelper -> resolveGeneralInAppBrowserActions: $uri")

        when {
            /*
             * Display a shelf for a category key or a dashboard category key
             */
            hasPrefix(url, "MPS.showShelf://") -> {
                val categoryKey = uri.getQueryParameter("categoryKey")
                val categoryDashboardKey = uri.getQueryParameter("categoryDashboardKey")
                if (categoryKey != null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        val config: CalvitraRowConfig? = dataManager.databaseHelper.getCalvitraRowConfig(categoryKey)
                        val categoryId = config?.categoryId
                        if (categoryId != null && baseActivity != null) {
                            GridShelfActivity.start(baseActivity, categoryId, config?.title, false, false)
                        }
                    }
                } else if (categoryDashboardKey != null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        val config: DashboardWidgetConfig? = dataManager.databaseHelper.getDashboardWidgetConfig(categoryDashboardKey)
                        val categoryId = config?.categoryId
                        if (categoryId != null && baseActivity != null) {
                            GridShelfActivity.start(baseActivity, categoryId, config?.title, true, false)
                        }
                    }
                } else {
                    Timber.w("UrlHelper -> MPS.showShelf:// has wrong or no queryParameter")
                }
                return true
            }
            /*
             * Display local issues
             * -> this link does not have any parameters
             */
            hasPrefix(url, "MPS.showLocalIssues://") -> {
                RouteBus.post(Routes.LocalIssues)

                // notify the dashboard callback to refresh its content
                dashboardCallback?.get()?.refreshContent()
                return true
            }
            /*
             * Display the internal authentication view (auth backend)
             */
            hasPrefix(url, "MPS.showAuthView://") -> {
                RouteBus.post(Routes.AuthView(uri))

                // notify the dashboard callback to refresh its content
                dashboardCallback?.get()?.refreshContent()
                return true
            }
            /*
             * Display Liveblog
             */
            hasPrefix(url, "MPS.showLiveContent://") -> {
                val channelId = uri.getQueryParameter("channel")
                val anchor = uri.getQueryParameter("anchor")

                Timber.e("showLiveContent: channelId=$channelId , anchor=$anchor")
                RouteBus.post(Routes.LiveContent(channelId, anchor))

                // notify the dashboard callback to refresh its content
                dashboardCallback?.get()?.refreshContent()
                return true
            }
            /*
             * Display Newsticker
             */
            hasPrefix(url, "MPS.showNewsticker://") -> {
                val channelId = uri.getQueryParameter("channelId")
                Timber.e("showNewsticker: channelId=$channelId")
                RouteBus.post(Routes.NewsTicker(channelId, null))

                // notify the dashboard callback to refresh its content
                dashboardCallback?.get()?.refreshContent()
                return true
            }
            /*
             * Open the search with the given term
             */
            hasPrefix(url, "MPS.search://") -> {
                val term = uri.getQueryParameter("term")
                if (term != null && term.isNotEmpty()) {
                    baseActivity?.let {
                        SearchActivity.start(
                            it,
                            term,
                            null,
                            null
                        )
                    }
                }
                return true
            }
            /*
             * Open Audio podcast in own playlist view
             */
            hasPrefix(url, "MPS.playPodcast://") -> {
                val podcastUrl = uri.getQueryParameter("url")
                if (podcastUrl != null && podcastUrl.isNotEmpty()) {
                    baseActivity?.let { nnActivity ->
                        AudioPodcastPlaylistActivity.start(nnActivity, podcastUrl)
                    }
                }
                return true
            }
            /*
             * Reload WebView
             */
            hasPrefix(url, "MPS.reload://") -> {
                dashboardCallback?.get()?.reload()
                return true
            }
            /*
             * Close user session
             */
            hasPrefix(url, "MPS.logout://") -> {
                CoroutineScope(Dispatchers.IO).launch {
                    loginHelper.logoutUserOnBackend()
                }
                return true
            }
            /*
             * Log custom statistic event
             */
            hasPrefix(url, "MPS.logStatisticsEvent://") -> {
                uri.getQueryParameter("action")?.let { action ->
                    statsManager.logStatsWrapper(StatsWrapperUrl(StatsEvent.CustomEventFromWebView, url = action))
                }
                return true
            }
            /*
             * Open specific app
             * or its shop link in playstore
             */
            hasPrefix(url, "MPS.showApp://") -> {
                val appPackageName = uri.getQueryParameter("appUrl") ?: ""
                val intent = context.packageManager.getLaunchIntentForPackage(appPackageName)
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    context.startActivity(intent)
                    Timber.i("MPS.showApp - Opening app with package name: $appPackageName")
                } else {
                    uri.getQueryParameter("storeUrl")?.let { storeUrl ->
                        DialogFactory.showDownloadAppDialog(context) {
                            val storeIntent = Intent(Intent.ACTION_VIEW)
                            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            storeIntent.data = storeUrl.toUri()
                            context.startActivity(storeIntent)
                        }
                    }
                }
                return true
            }
            /*
             * Open a specific issue
             */
            hasPrefix(url, "MPS.openIssue://") -> {
                val issueId: String? = uri.getQueryParameter("issueId")
                val articleId: String? = uri.getQueryParameter("articleId")

                val pageId: String? = uri.getQueryParameter("pageId")

                val mutationShortcut: String? = uri.getQueryParameter("mutationShortcut")
                val date: String? = uri.getQueryParameter("date")

                var pagePosition = -1
                try {
                    pagePosition = uri.getQueryParameter("pagePosition")?.toInt() ?: -1
                } catch (e: NumberFormatException) {
                    Timber.w("MPS.openIssue -> setPagePosition is not valid")
                }

                Timber.e("MPS.openIssue -> issueId: $issueId, mutationShortcut: $mutationShortcut, date: $date, pageId: $pageId, articleId: $articleId, pagePosition: $pagePosition")
                if (mutationShortcut != null) {
                    dashboardCallback?.get()?.openIssue(null, pageId, articleId, mutationShortcut, date, pagePosition)
                } else if (issueId != null && dashboardCallback != null) {
                    dashboardCallback.get()?.openIssue(issueId, pageId, articleId, null, null, pagePosition)
                }
                return true
            }
            /*
             * Consume a Voucher code
             */
            hasPrefix(url, "MPS.consumeVoucher://") -> {
                uri.getQueryParameter("voucherCode")?.let { voucherCode ->
                    CoroutineScope(Dispatchers.IO).launch {
                        val response = dataManager.consumeVoucher(voucherCode)
                        if (response is RemoteResult.Success) {
                            val responseVoucher = response.value
                            Timber.e("consumeVoucher ($voucherCode) onCompleted")
                            statsManager.logStatsWrapper(StatsWrapperVoucherCode(StatsEvent.AboCodeRedeem, voucherCode))
                            val successMsg = responseVoucher.getVoucherSuccessMessage(context, dateUtil)

                            // switch back to main thread for ui operations
                            withContext(Dispatchers.Main) {
                                dashboardCallback?.get()?.showMessage(successMsg)
                            }
                        } else if (response is RemoteResult.Failure) {
                            val error = response.exception as RetrofitException
                            val clientErrorMessage = dataManager.apaExceptionHandler.getErrorMessage(error)
                            if (clientErrorMessage.isNotEmpty()) {
                                Timber.e(error, "Error during consumeVoucher -> clientErrorMessage: $clientErrorMessage, error: ${error.message}")
                                withContext(Dispatchers.Main) {
                                    dashboardCallback?.get()?.showErrorMessage(clientErrorMessage)
                                }
                            }
                        }
                    }
                }
                return true
            }
            /*
             * Open url externally
             */
            hasPrefix(url, "MPS.openLinkExternal://") -> {
                openExternalUrl(context, url)
                return true
            }
            /*
             * Open url internally
             */
            hasPrefix(url, "MPS.openLinkInternal://") -> {
                openInternalUrlInInAppBrowser(
                    context = context, url = url, isSimpleView = false,
                    replacePlaceHoldersInUrl = replacePlaceHoldersInUrl
                )
                return true
            }
            /*
             * Open url internally in the simple view (without toolbar)
             */
            hasPrefix(url, "MPS.openLinkInternalSimple://") -> {
                openInternalUrlInInAppBrowser(
                    context = context, url = url, isSimpleView = true
                )
                return true
            }
            /*
             * Open email client with "MPS.mailTo" action url
             */
            hasPrefix(url, "MPS.mailTo://") -> {
                sendMail(context, uri.getQueryParameter("email"), uri.getQueryParameter("subject"), uri.getQueryParameter("text"))
                return true
            }
            /*
             * Open email client with standard mailto url
             */
            hasPrefix(url, "mailto:") -> {
                if (MailTo.isMailTo(url)) {
                    val mailTo = MailTo.parse(url)
                    sendMail(context, mailTo.to, mailTo.subject, mailTo.body)
                } else {
                    Timber.w("url is not a valid mailTo-Url: $url")
                }
                return true
            }
            /*
             * Open the dialer
             */
            hasPrefix(url, "tel:") -> {
                context.startActivity(Intent(Intent.ACTION_DIAL, url.toUri()))
                return true
            }
            url.contains(DeeplinkResolver.getDeeplinkBaseUrl(context)) -> {
                // resolve deep linking by opening an Android App with a valid uri
                val deeplinkIntent = Intent(Intent.ACTION_VIEW)
                deeplinkIntent.data = url.toUri()
                context.startActivity(deeplinkIntent)
                return true
            }
            uri.path?.endsWith(".pdf") == true -> {
                // open as uri with a complete url => open (or choose) pdf viewer app
                val pdfViewIntent = Intent(Intent.ACTION_VIEW, url.toUri()).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.context.startActivity(pdfViewIntent)
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * save html page of the imprint
     */
    suspend fun saveImprintPage(url: String, file: File) = withContext(Dispatchers.IO) {
        // download imprint no more than once a week (604800000 ms)
        if (System.currentTimeMillis() - preferencesHelper.lastImprintDownload < 604800000L) {
            Timber.e("UrlHelper -> offline imprint was already downloaded less than a week ago, do not download")
            return@withContext
        }

        try {
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            client.newCall(request).execute().body?.let { responseBody ->
                responseBody.use { body ->
                    FileOutputStream(file).use { fileOutStream ->
                        body.string().toByteArray().let { bytes ->
                            fileOutStream.write(bytes)
                        }
                    }
                    Timber.e("UrlHelper -> imprint page was saved to a file: $file")
                }
            }

            // update last download time
            preferencesHelper.lastImprintDownload = System.currentTimeMillis()
        } catch (ex: Exception) {
            Timber.e(ex, "UrlHelper -> error saving imprint page")
        }
    }

    /**
     * Appends consent parameters to the provided URL string.
     *
     * This function takes a URL string, creates a `StringBuilder` from it, appends consent parameters
     * using [appendConsentParam], and then returns the resulting URL string with the added consent information.
     *
     * @param url The original URL string to which consent parameters should be appended.
     * @return The updated URL string with the consent parameter appended, if applicable.
     */
    fun appendConsentParamsToUrl(url: String): String {
        val resultUrl = StringBuilder(url)
        appendConsentParam(resultUrl)
        return resultUrl.toString()
    }

    /**
     * Replaces the error parameters of the URL: the encoded error id as "errorCode",
     * the app auth result as "aboResultCode" and the customer error code as "customerErrorCode".
     *
     * @param url The base URL to which the error parameters should be added.
     * @param appAuthResult The value for "aboResultCode".
     * @param regBackendErrorId The error id, encoded as "errorCode".
     * @param customerErrorCode The value for "customerErrorCode".
     * @return The URL with the error parameters.
     */
    fun appendErrorMessageToUrl(
        url: String,
        appAuthResult: String?,
        regBackendErrorId: String?,
        customerErrorCode: String?
    ): String {
        val uri = url.toUri()

        // Get all param names of original url
        val allParams = uri.queryParameterNames

        // Build the new Uri
        val builder = uri.buildUpon().clearQuery()
        // Add all params except the error params
        for (name in allParams) {
            if (name == "errorCode" || name == "aboResultCode" || name == "customerErrorCode") continue
            builder.appendQueryParameter(name, uri.getQueryParameter(name))
        }

        // encode the error id
        val base64EncodedErrorMessage = regBackendErrorId?.let { android.util.Base64.encodeToString(it.toByteArray(), android.util.Base64.NO_WRAP) } ?: ""
        builder.appendQueryParameter("errorCode", base64EncodedErrorMessage)
        builder.appendQueryParameter("aboResultCode", appAuthResult ?: "")
        builder.appendQueryParameter("customerErrorCode", customerErrorCode ?: "")
        val result = builder.build().toString()
        Timber.e("UrlHelper -> appendErrorMessageToUrl: $result")
        return result
    }

    /**
     * Checks if the app authentication is enabled for login and takes the right action depending of the result.
     *
     * @param enabled Action to be taken if the app authentication is enabled.
     * @param notEnabled Action to be taken is app authentication is not used or disabled.
     */
    fun runAppAuthCheck(enabled: () -> Unit, notEnabled: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val settings: AboSettings? = dataManager.databaseHelper.getAboSettings()
            val useAppAuth: Boolean = settings?.isAppAuthEnabled == true
            if (useAppAuth) {
                enabled.invoke()
            } else {
                notEnabled.invoke()
            }
        }
    }

    /**
     * Implementation of dashboard widget open link item action within list or detail view
     *
     * @param url String to be opened
     * @param widgetName String to be added for statistic event
     */
    fun trackWidgetOpen(url: String?, widgetName: String) {
        val decodedUrl = Uri.decode(url)

        if (!decodedUrl.isNullOrEmpty()) {
            // drop the query and a trailing '/'
            val trimmedBaseUrl = decodedUrl.toUri().buildUpon().clearQuery().toString().lowercase(Locale.getDefault()).let { urlBase ->
                if (urlBase.last() == '/') urlBase.dropLast(1) else urlBase
            }
            statsManager.logStatsWrapper(StatsWrapperWidget(StatsEvent.DashboardWidgetOpenLink, widgetName.lowercase(Locale.getDefault()), trimmedBaseUrl))
        }
    }

    // live content and podcast feed tasks (the part of this class in support/UrlHelper.kt)

    // WEAK REFERENCE - UI DELIVERY
    /**
     * deliver messages to MainBaseFragment or BaseActivity if possible
     */
    private suspend fun weakUiDeliverFirst(reference: WeakReference<DashboardCallback>?, message: String) {
        // Nothing is shown when the reference is null, already cleared, or holds a
        // DashboardCallback that is neither a MainBaseFragment nor a BaseActivity, because the
        // when has no else branch.
        when (val refObj = reference?.get()) {
            is MainBaseFragment -> refObj.showToast(message)
            is BaseActivity -> refObj.showToast(message)
        }
    }

    /**
     * Same dispatch as weakUiDeliverFirst: only MainBaseFragment and BaseActivity receivers get
     * the toast.
     */
    private suspend fun weakUiDeliverSecond(reference: WeakReference<DashboardCallback>?, message: String) {
        when (val refObj = reference?.get()) {
            is MainBaseFragment -> refObj.showToast(message)
            is BaseActivity -> refObj.showToast(message)
        }
    }

    /**
     * start external url
     */
    private suspend fun openExternalUrlTask(
        url: String,
        context: Context,
        onSuccess: (String) -> Unit
    ) {
        if (URLUtil.isValidUrl(url)) {
            Logger.d("UrlHelper -> openExternalUrl -> url: $url")
            Uri.parse(url).let {
                Intent(Intent.ACTION_VIEW, it).apply {
                    // The context may not be an Activity, and Android refuses to start an activity
                    // from a non-Activity context without FLAG_ACTIVITY_NEW_TASK.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(this)
                }
            }
            // Reached only if startActivity returned; if no app handles ACTION_VIEW for this uri,
            // startActivity throws and onSuccess is skipped.
            onSuccess(url)
        } else {
            Logger.w("UrlHelper -> openExternalUrl: url not valid: $url")
        }
    }

    /**
     * start internal url in inAppBrowser
     */
    private suspend fun openInternalUrlTask(
        url: String?,
        isWeekliWidget: Boolean,
        context: Context,
        simple: Boolean,
        tag: String,
        onIntentStarted: (String) -> Unit,
    ) {
        // URLUtil.isValidUrl rejects null, so url is non-null inside this branch and the later
        // url?.let always runs.
        if (URLUtil.isValidUrl(url)) {
            if (isWeekliWidget) {
                Logger.d("UrlHelper -> openInternalUrlInInAppBrowser -> url (isWeekliWidget=true): $url")
                val intent = Intent(context, WeekliActivity::class.java)
                intent.putExtra("documentUrl", url)
                context.startActivity(intent)
            } else {
                Logger.d("UrlHelper -> openInternalUrlInInAppBrowser -> url (simple=$simple): $url")
                context.startActivity(
                    InAppWebViewActivity.createIntent(
                        context,
                        simple,
                        url = url,
                    )
                )
                // Only the in-app browser path reports the started intent; the Weekli path calls
                // no callback.
                url?.let {
                    onIntentStarted(it)
                }
            }
        } else {
            Logger.w("UrlHelper -> openInternalUrlInInAppBrowser: url not valid: $url")
        }
    }

    /**
     * parses live content list
     * @param url xml url
     * @return non-nullable list<LivePlayerObject> as RemoteResult
     */
    suspend fun parseLiveContentTask(url: String): RemoteResult<List<LivePlayerObject>> {
        Logger.d("LiveContent -> parseLiveContentChannels for url: $url")

        try {
            val responseBody = Request.Builder()
                .url(url)
                .build()
                .let {
                    // A new client is built per call so every request carries the app's user
                    // agent; execute() is synchronous and blocks the calling thread.
                    OkHttpClient.Builder()
                        .addInterceptor(
                            UserAgentInterceptor.forContext(context)
                        )
                        .build()
                        .newCall(it).execute()
                }

            // A non-2xx status becomes a Failure before the body is read.
            if (!responseBody.isSuccessful) {
                Logger.w("LiveContent -> parseLiveContentChannels response unsuccessful: $responseBody")
                responseBody.close()
                return RemoteResult.Failure(Exception("Response unsuccessful: $responseBody"))
            }
            // use closes the body after string() reads it fully into memory; a null body falls
            // through to the Failure below.
            responseBody.body?.use {
                val liveContentChannels =
                    LiveContentParser().parse(it.string())

                Logger.d("LiveContent -> parseLiveContentChannels ($url): $liveContentChannels")
                return RemoteResult.Success(liveContentChannels)
            } ?: let {
                return RemoteResult.Failure(Exception("Empty response body: $responseBody"))
            }
        } catch (e: Exception) {
            // Every exception, including parser errors, is turned into a Failure instead of
            // reaching the caller.
            Logger.e(
                e,
                "LiveContent -> parseLiveContentChannels ($url) error: ${e.message}"
            )
            return RemoteResult.Failure(e)
        }
    }

    /**
     * loads podcast feed (rss), parses it and returns an AudioPlayerObject
     * @param url podcast (rss) channel link url
     */
    private suspend fun parsePodcastAudioTask(url: String): RemoteResult<AudioPlayerObject> {
        Logger.d("Audio -> parsePodcastChannelForAudioPlayerObject: $url")

        // Stays null on an unsuccessful status, a null body or a caught error, and the null is
        // returned as a Failure.
        var audioPlayerObject: AudioPlayerObject? = null
        try {
            val responseBody = Request.Builder()
                .url(url)
                .build()
                .let {
                    OkHttpClient.Builder()
                        .addInterceptor(
                            UserAgentInterceptor.forContext(context)
                        )
                        .build()
                        .newCall(it).execute()
                }

            if (responseBody.isSuccessful) {
                responseBody.body?.use {
                    audioPlayerObject =
                        PodcastFeedParser().parse(it.string())

                    // load current progress of each playlist item
                    audioPlayerObject?.let { audioPlayerObj ->
                        for (item in audioPlayerObj.playListItems) {
                            // Section entries get no stored progress; all other items take their
                            // saved progress by id.
                            if (!item.isSection) {
                                item.currentProgress =
                                    dataManager.databaseHelper.getPodcastProgress(item.id)?.toLong() ?: 0
                            }
                        }
                    }
                }
            } else {
                responseBody.close()
            }
        } catch (e: IOException) {
            // Only IOException and XmlPullParserException are caught here; any other exception
            // reaches the caller.
            Logger.e(
                e,
                "Audio -> parsePodcastChannelForAudioPlayerObject error: ${e.message}"
            )
        } catch (e: XmlPullParserException) {
            Logger.e(
                e,
                "Audio -> parsePodcastChannelForAudioPlayerObject error: ${e.message}"
            )
        }

        return audioPlayerObject?.let { RemoteResult.Success(it) }
            ?: RemoteResult.Failure(Exception("Audio - parsePodcastChannelForAudioPlayerObject: audioPlayerObject is null"))
    }

    /**
     * loads podcast feed (rss) and returns title of first item
     * @param url podcast (rss) channel link url
     */
    private suspend fun parsePodcastFirstTitleTask(url: String): RemoteResult<String> {
        Logger.d("Audio -> parsePodcastChannelForFirstItemTitle: $url")

        // Every failure leaves this initial value in place.
        var title = ""
        try {
            val responseBody = Request.Builder()
                .url(url)
                .build()
                .let {
                    OkHttpClient.Builder()
                        .addInterceptor(
                            UserAgentInterceptor.forContext(context)
                        )
                        .build()
                        .newCall(it).execute()
                }
            if (responseBody.isSuccessful) {
                responseBody.body?.use {
                    title = PodcastTitleParser().parseFirstItemTitle(it.string())
                }
            } else {
                responseBody.close()
            }
        } catch (e: IOException) {
            Logger.e(
                e,
                "Audio -> parsePodcastChannelForFirstItemTitle error: ${e.message}"
            )
        } catch (e: XmlPullParserException) {
            Logger.e(
                e,
                "Audio -> parsePodcastChannelForFirstItemTitle error: ${e.message}"
            )
        }

        // Always returns Success, so a failed load is not reported as a Failure.
        return RemoteResult.Success(title)
    }
}
