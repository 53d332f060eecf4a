/*
 * Keeps the embedded ad page from navigating on its own and turns each navigation attempt into an
 * event that the host receives through the constructor callback.
 */
package at.apa.pdfwlclient.ui.dorlanor

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import logging.Logger

/**
 * Forwards link taps as DorlaNorEvent.AdClick and only logs load errors.
 */
class DorlaNorAdsWebViewClient(
    private val onDorlaNorEvent: (DorlaNorEvent) -> Unit
) : WebViewClient() {
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        val errorCode = error?.errorCode
        val description = error?.description
        val isForMain = request?.isForMainFrame
        val url = request?.url
        Logger.tree.error(
            "DorlaNorAds WebView -> onReceivedError, errorCode=$errorCode, " +
                    "description=$description, isForMain: $isForMain, url: $url"
        )
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request or URL sends no event, but the load is still blocked below.
        request?.url?.toString()?.let {
            onDorlaNorEvent(DorlaNorEvent.AdClick(it))
        }
        // Returns true for every request, so the WebView never leaves the ad page itself.
        return true
    }
}
