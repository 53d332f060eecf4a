/*
 * Intercepts navigations in an authentication WebView and turns custom MPS.* scheme URLs into app
 * actions: subscription or OAuth login, voucher redemption, purchases, mail, statistics and
 * closing the view. init2 must run first. It stores the WebView, page URL, issue id, user token
 * and a weak callback reference, then loads the page; shouldOverrideUrlLoading later reads that
 * shared state. Each MPS action is matched by a case-insensitive prefix, handed to a helper or the
 * callback, then logged as a stats event. Any other URL is reloaded in the stored WebView without
 * logging.
 */
package app.auth

import android.content.Context
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.exceptions.InvalidUrlActionException
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.whitelabel.R
import app.data.DataManager
import logging.Logger
import app.prefs.LoginManager
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperUrl
import app.stats.wrapper.StatsWrapperVoucherCode
import app.support.DateUtil
import app.support.UrlHelper
import app.support.UrlParamSanitizer
import app.support.logDebug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * WebViewClient che intercetta gli URL `MPS.*` e li smista alle rispettive azioni.
 *
 * La callback [AuthWebCallback] è tenuta tramite WeakReference.
 */
class WebAuthViewClient(
    private val context: Context,
    private val dataManager: DataManager,
    private val loginHelper: LoginManager,
    private val statsManager: StatsManager,
    private val dateUtil: DateUtil,
    private val urlHelper: UrlHelper,
) : WebViewClient() {

    /**
     * Page shown in the WebView; it is replaced with an error-carrying URL when an OAuth URL
     * action fails, so later reloads use that URL.
     */
    private var pageUrl: String? = null
    private var webView: WebView? = null
    /**
     * Chooses the voucher endpoint and is required by both purchase actions; a null value makes
     * those purchases cancel.
     */
    private var issueId: String? = null
    private var userToken: String? = null
    /**
     * Held weakly so this client does not keep the callback alive; once it is collected, every
     * callbackRef?.get() yields null and errors, results and cancels are dropped without notice.
     */
    private var callbackRef: WeakReference<AuthWebCallback>? = null

    /** Inizializza il client con la WebView, l'URL della pagina e la callback. */
    fun init2(webView: WebView, htmlFile: String, callback: AuthWebCallback, issueId: String?, userToken: String?) {
        this.pageUrl = htmlFile
        this.webView = webView
        this.issueId = issueId
        this.userToken = userToken
        callbackRef = WeakReference(callback)
        Logger.debug("AuthActivity -> init() htmlFile: $htmlFile")
        // Runs last so the page loads only after every field, including the callback, is set; URLs
        // the page opens then reach shouldOverrideUrlLoading with this state.
        loadPageUrl()
    }

    /** Contiene ignorando maiuscole/minuscole. */
    private fun containsIgnoreCase(str: String, searchStr: String): Boolean =
        str.lowercase(Locale.getDefault()).contains(searchStr.lowercase(Locale.getDefault()))

    /** Verifica se l'URL inizia con lo schema indicato, ignorando maiuscole/minuscole. */
    private fun startsWithIgnoreCase(str: String, prefix: String): Boolean =
        str.startsWith(prefix, ignoreCase = true)

    /** Carica l'URL della pagina nella WebView. */
    private fun loadPageUrl() {
        // Does nothing until init2 has stored a page URL.
        val url = pageUrl ?: return
        webView?.loadUrl(url)
    }

    /** Segnala URL action non supportata. */
    private fun reportUnsupportedLogin() {
        // The string resource is a format pattern whose placeholder receives the action prefix, so
        // the error names the scheme that was refused.
        val message = String.format(
            context.getString(R.string.error_urlaction_not_supported), "MPS.checkAboUserAndLogin://"
        )
        callbackRef?.get()?.onError(message)
    }

    /** Gestisce il login abbonamento. */
    private fun handleAboLoginAction(uri: Uri) {
        val aboNo = uri.getQueryParameter("aboNo")
        val aboPassword = uri.getQueryParameter("aboPassword")

        val sanitizedUriQuery = UrlParamSanitizer()
        // aboToken is registered with the ALL_OK value sanitizer so none of the token's characters
        // count as illegal, while aboNo and aboPassword are read straight from the Uri.
        sanitizedUriQuery.registerParameter(
            "aboToken",
            UrlQuerySanitizer.IllegalCharacterValueSanitizer(UrlQuerySanitizer.IllegalCharacterValueSanitizer.ALL_OK)
        )
        sanitizedUriQuery.parseUrl(uri.toString())
        val aboToken = sanitizedUriQuery.getValue("aboToken")
        // Only the presence of the refresh token is logged, masked as "***"; the password is not
        // logged at all.
        Logger.logDebug(
            "AuthActivity -> checkAboUserAndLogin - aboNo: $aboNo, refreshToken: ${if (aboToken != null) "***" else null}"
        )

        // get new SSO login token if available
        val sso = uri.getQueryParameter("tokenSSO")
        if (sso != null) {
            Logger.logDebug("AuthActivity -> checkAboUserAndLogin - tokenSSO: ***")
            // The SSO token is stored even when the login below does not run for lack of
            // credentials.
            loginHelper.storeSsoToken(sso)
        }

        // Login needs the subscription number plus either a password or a refresh token; e.g.
        // aboNo=123&aboToken=t proceeds, while aboNo=123 alone is ignored and no callback is made.
        if (aboNo != null && (aboPassword != null || aboToken != null)) {
            // The callback must be an AuthActivity here, because its lifecycleScope hosts the
            // suspending backend check; if the reference is cleared, nothing happens.
            val activity = callbackRef?.get() as AuthActivity?
            if (activity != null) {
                // lifecycleScope cancels the verification when the activity is destroyed.
                activity.lifecycleScope.launch {
                    loginHelper.verifyUserOnBackend(activity, aboNo, aboPassword, aboToken)
                }
            }
        }
    }

    /** Segnala URL action OAuth non supportata. */
    private fun reportUnsupportedOauthLogin() {
        val message = String.format(
            context.getString(R.string.error_urlaction_not_supported), "MPS.checkAboUserAndOauthLogin://"
        )
        callbackRef?.get()?.onError(message)
    }

    /** Gestisce il login abbonamento OAuth. */
    private fun handleOauthLoginAction(uri: Uri) {
        // handleOAuth2UrlAction runs inside the coroutine, so the catch sits there with it.
        val activity = callbackRef?.get() as AuthActivity?
        if (activity != null) {
            activity.lifecycleScope.launch {
                try {
                    loginHelper.handleOAuth2UrlAction(uri, activity)
                } catch (e: InvalidUrlActionException) {
                    // On an invalid URL action, the error message is appended to the stored page
                    // URL and the page is reloaded, so the web page itself can show the error;
                    // with no page URL set, the error is dropped.
                    pageUrl?.let {
                        pageUrl = urlHelper.appendErrorMessageToUrl(it, null, e.message, null)
                        loadPageUrl()
                    }
                }
            }
        }
    }

    /** Notifica la callback tramite onPageFinished. */
    private fun finishLogin() {
        // Only tells the callback that the page finished; no login state is changed here.
        callbackRef?.get()?.onPageFinished()
    }

    /** Segnala URL di apertura OAuth non supportata. */
    private fun reportUnsupportedOauthOpen() {
        val message = String.format(
            context.getString(R.string.error_urlaction_not_supported), "MPS.openOauthLogin://"
        )
        callbackRef?.get()?.onError(message)
    }

    /**
     * Dispatch degli URL `MPS.*`.
     * Restituisce sempre true per consumare l'URL.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request is consumed without any logging.
        val url = request?.url ?: return true
        Logger.logDebug("AuthActivity -> shouldOverrideUrlLoading: $url")
        val urlString = url.toString()

        if (startsWithIgnoreCase(urlString, "MPS.checkAboUserAndLogin://")) {
            // runAppAuthCheck receives two lambdas, here the unsupported-action report first and
            // the login handler second; which one runs is decided inside UrlHelper.
            urlHelper.runAppAuthCheck({ reportUnsupportedLogin() }, { handleAboLoginAction(url) })

        } else if (startsWithIgnoreCase(urlString, "MPS.checkAboUserAndOauthLogin://")) {
            urlHelper.runAppAuthCheck({ reportUnsupportedOauthLogin() }, { handleOauthLoginAction(url) })

        } else if (startsWithIgnoreCase(urlString, "MPS.openOauthLogin://")) {
            // Here finishLogin, which only signals onPageFinished, is passed first and the
            // unsupported report second.
            urlHelper.runAppAuthCheck({ finishLogin() }, { reportUnsupportedOauthOpen() })

        } else {
            if (startsWithIgnoreCase(urlString, "MPS.consumeVoucher://")) {
                // Voucher Code: consume voucher
                val voucherCode = url.getQueryParameter("voucherCode") ?: ""
                // A missing voucherCode becomes an empty string, so both cases end in the warning
                // below, yet the action is still logged as a URL action at the end.
                if (voucherCode.isNotEmpty()) {

                    // The network call runs on the IO dispatcher; each result switches to Main
                    // before reaching the callback.
                    CoroutineScope(Dispatchers.IO).launch {
                        // use consumeVoucher() if no issueId is available, else consumeVoucherForIssue()
                        val currentIssueId = issueId
                        // issueId is copied to a local val so the smart cast to non-null String
                        // holds for consumeVoucherForIssue; a null or empty id picks the plain
                        // consumeVoucher call.
                        val result = if (currentIssueId.isNullOrEmpty()) {
                            Logger.debug("AuthActivity -> consumeVoucher -> No issueId available, calling consumeVoucher($voucherCode)")
                            dataManager.consumeVoucher(voucherCode)
                        } else {
                            Logger.debug("AuthActivity -> consumeVoucher -> issueId available, calling consumeVoucherForIssue($voucherCode, $issueId)")
                            dataManager.consumeVoucherForIssue(voucherCode, currentIssueId)
                        }
                        when (result) {
                            is RemoteResult.Success -> {
                                val voucher = result.value
                                Logger.debug("AuthActivity -> consumeVoucher: onCompleted issueId: $issueId")
                                statsManager.logStatsWrapper(StatsWrapperVoucherCode(StatsEvent.AboCodeRedeem, voucherCode))
                                // The redeem stats event is logged only on success; the callback
                                // then receives the issue id and a success message built from the
                                // voucher, on the main thread.
                                withContext(Dispatchers.Main) {
                                    callbackRef?.get()?.onResult(issueId, voucher.getVoucherSuccessMessage(context, dateUtil))
                                }
                            }

                            is RemoteResult.Failure -> {
                                val exception = result.exception
                                // The failure must carry a RetrofitException, and its user-facing
                                // message comes from the data manager's exception handler; the
                                // same onResult callback receives it, so success and failure
                                // differ only in the message.
                                val message: String = dataManager.apaExceptionHandler.getErrorMessage(exception as RetrofitException)
                                withContext(Dispatchers.Main) {
                                    callbackRef?.get()?.onResult(issueId, message)
                                    Logger.error(exception, "AuthActivity -> consumeVoucher error")
                                }
                            }
                        }
                    }
                } else {
                    Logger.warn("AuthActivity -> consumeVoucher -> VoucherCode empty")
                }

            } else if (startsWithIgnoreCase(urlString, "MPS.openLinkExternal://")) {
                // Open Link Ext
                urlHelper.openExternalUrl(context, urlString)

            } else if (startsWithIgnoreCase(urlString, "MPS.buyAndroidProduct://")) {
                // Single Issue Billing
                val productId = url.getQueryParameter("productId")
                Logger.debug("AuthActivity -> Billing -> SingleIssue: issueId:$issueId, productId: $productId")

                // A purchase starts only with both an issue id and a non-empty productId; missing
                // either one cancels through onCancel, e.g. productId= with no value cancels.
                issueId?.let { id ->
                    if (productId != null && productId.isNotEmpty()) {
                        // The final false marks the single-issue purchase; the subscription branch
                        // below passes true.
                        callbackRef?.get()?.startPurchase(id, userToken, productId, false)
                    } else {
                        callbackRef?.get()?.onCancel()
                        Logger.warn("AuthActivity -> Billing productId in shouldOverrideUrlLoading EMPTY!")
                    }
                } ?: run {
                    callbackRef?.get()?.onCancel()
                    Logger.warn("AuthActivity -> Billing issueId in shouldOverrideUrlLoading EMPTY!")
                }
            } else if (startsWithIgnoreCase(urlString, "MPS.buyAndroidSubscription://")) {
                // Subscription Billing
                val productId = url.getQueryParameter("productId")
                Logger.debug("AuthActivity -> Billing -> Subscription: issueId:$issueId, productId: $productId")

                issueId?.let { id ->
                    if (productId != null && productId.isNotEmpty()) {
                        callbackRef?.get()?.startPurchase(id, userToken, productId, true)
                    } else {
                        callbackRef?.get()?.onCancel()
                        Logger.warn("AuthActivity -> Billing productId in shouldOverrideUrlLoading EMPTY!")
                    }
                } ?: run {
                    callbackRef?.get()?.onCancel()
                    Logger.warn("AuthActivity -> Billing issueId in shouldOverrideUrlLoading EMPTY!")
                }
            } else if (startsWithIgnoreCase(urlString, "MPS.mailTo://")) {
                // E-Mail
                view?.context?.let {
                    // Uses the context of the WebView passed in; if the view is null, no mail is
                    // sent. Missing query parameters are passed on as null.
                    urlHelper.sendMail(
                        it,
                        url.getQueryParameter("email"),
                        url.getQueryParameter("subject"),
                        url.getQueryParameter("text")
                    )
                }
            } else if (startsWithIgnoreCase(urlString, "MPS.logStatisticsEvent://")) {
                // Statistics
                url.getQueryParameter("action")?.let {
                    // Only the action parameter is logged as a custom event; without it this step
                    // is skipped, though the URL action itself is still logged below.
                    statsManager.logStatsWrapper(StatsWrapperUrl(StatsEvent.CustomEventFromWebView, url = it))
                }

            } else if (startsWithIgnoreCase(urlString, "MPS.close://")) {
                // Close AuthView
                callbackRef?.get()?.onCancel()

            } else {
                Logger.debug("AuthActivity -> AuthView redirect: $urlString")
                // Any non-MPS URL, e.g. an https page inside the login flow, is loaded in the
                // stored WebView, and returning early here skips the URL-action statistics.
                webView?.loadUrl(urlString)
                return true
            }
        }

        // Log event
        val loggedUrl = if (startsWithIgnoreCase(urlString, "MPS.checkAboUserAndLogin://") || startsWithIgnoreCase(urlString, "MPS.checkAboUserAndOauthLogin://")) url.buildUpon().clearQuery().build().toString() else urlString
        statsManager.logStatsWrapper(StatsWrapperUrl(StatsEvent.AuthentificationViewPerformURLAction, url = loggedUrl))
        // Every MPS branch reaches this point and is logged with its URL, without the query for
        // the credential login actions. Returning true
        // keeps the WebView from loading the custom scheme itself.
        return true
    }
}
