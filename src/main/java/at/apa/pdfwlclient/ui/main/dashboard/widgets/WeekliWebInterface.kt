/*
 * Bridges JavaScript running in a WebView to Kotlin callbacks: each exposed method logs the call
 * and forwards it to its optional callback, and a callback left null turns that call into a log
 * line only.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.webkit.JavascriptInterface
import logging.Logger

class WeekliWebInterface(
    private val onExternalUrl: ((String) -> Unit)? = null,
    private val onCloseViewer: (() -> Unit)? = null,
    private val onOpenDocument: ((String?) -> Unit)? = null
) {
    /**
     * The WebView invokes these methods on its own background thread, not the main thread.
     */
    @JavascriptInterface
    fun closeDocumentViewer() {
        Logger.debug("WeekliWebInterface -> closeDocumentViewer")
        onCloseViewer?.invoke()
    }

    @JavascriptInterface
    fun openDocumentViewer(url: String?, currentPage: Int, pageCount: Int) {
        Logger.debug("WeekliWebInterface -> openDocumentViewer")
        onOpenDocument?.invoke(url)
    }

    @JavascriptInterface
    fun openInternalWebBrowser(url: String) {
        Logger.debug("WeekliWebInterface -> openInternalWebBrowser interface $url")
        onExternalUrl?.invoke(url)
    }

    companion object
}
