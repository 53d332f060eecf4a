/*
 * Drives the WebView of one dashboard widget. It resolves the widget's URL off the main thread,
 * loads it, and tracks whether the page has finished and whether the main frame has failed. Main
 * frame host lookup failures and reload links are reported to the widget view through a weak
 * reference, so the client does not keep the view alive. After the page has finished, link taps
 * are not followed in the WebView but are handed to the widget as a paid content action.
 * initWebView must run before loadResolvedUrl, because the lateinit webView is only set there.
 */
package app.dashboard.webview

import android.graphics.Color
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import logging.Logger
import app.support.UrlHelper
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DashboardWebViewClient(
    private val urlHelper: UrlHelper,
    private val dashboardWidget: DashboardWidget,
    private val widgetViewWebViewWeakReference: WeakReference<WidgetViewWebView>
) : WebViewClient() {

    private lateinit var webView: WebView
    private var resolvedUrl: String? = null
    /**
     * This flag is set to false when a load starts and to true in onPageFinished.
     * shouldOverrideUrlLoading uses it to let navigation through while the page loads and to
     * intercept navigation afterwards.
     */
    var pageFinished = false
    var mainFrameError = false

    fun initWebView(webView: WebView, loadResolved: Boolean) {
        this.webView = webView
        this.webView.setBackgroundColor(Color.TRANSPARENT)
        if (loadResolved) {
            loadResolvedUrl()
        }
    }

    fun loadResolvedUrl() {
        // Each call creates a new scope. The URL is resolved on the Default dispatcher, and
        // loadUrl is switched to Main because WebView methods must run on the UI thread. A null
        // URL leaves the view unloaded.
        CoroutineScope(Dispatchers.Default).launch {
            // Resolve url
            resolvedUrl = urlHelper.getDashboardWebWidgetUrl(dashboardWidget)

            // Load resolved url
            pageFinished = false
            resolvedUrl?.let {
                withContext(Dispatchers.Main) { webView.loadUrl(it) }
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        Logger.d("DashboardWebViewClient -> onPageFinished: $url")
        view.isVisible = true
        pageFinished = true
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        Logger.e("DashboardWebViewClient -> onReceivedError: ${dashboardWidget.name}, errorCode=${error.errorCode}, description=${error.description}, isForMain: ${request.isForMainFrame}, url: ${request.url}")
        // Only DNS failures of the main frame count as a connection error. Failing subresources
        // and other error codes are only logged.
        if (error.errorCode == WebViewClient.ERROR_HOST_LOOKUP && request.isForMainFrame) {
            mainFrameError = true
            widgetViewWebViewWeakReference.get()?.onConnectionError()
        }
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        Logger.e("DashboardWebViewClient -> onReceivedHttpError: ${dashboardWidget.name}, reasonPhrase=${errorResponse.reasonPhrase}, statusCode=${errorResponse.statusCode}, request=${request.url}")
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        Logger.d("DashboardWebViewClient -> shouldOverrideUrlLoading: $url")
        if (url?.lowercase(Locale.getDefault())?.contains("MPS.reload://".lowercase(Locale.getDefault())) == true) {
            widgetViewWebViewWeakReference.get()?.reloadPage()
            return true
        }
        // Once the page has loaded, navigation is handed over to the widget
        when {
            pageFinished -> widgetViewWebViewWeakReference.get()?.let {
                it.urlActionToBeOpened = url
                it.loadPaidContent(dashboardWidget.paidContentType)
            }
            else -> return false
        }

        // Returning true cancels the WebView's own navigation, even when the widget view has
        // already been collected.
        return true
    }
}
