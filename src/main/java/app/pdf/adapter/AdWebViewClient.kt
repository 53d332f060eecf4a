/*
 * Stops navigation in an ad WebView and reports it as an ad click instead of loading it.
 */
package app.pdf.adapter

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import at.apa.pdfreader.model.PDFAdDocument

class AdWebViewClient(private val adapter: PdfDocumentAdapter, private val document: PDFAdDocument): WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val linkId = request.url.toString()
        adapter.events?.onMPSAdPageClicked(document.statsId, linkId)
        // Returning true keeps the WebView on the current ad page.
        return true
    }
}
