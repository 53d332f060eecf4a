/*
 * Binds one ad page by loading the ad document's URL into the holder's WebView, with link taps
 * sent through AdWebViewClient to the adapter's events.
 */
package app.pdf.adapter

import androidx.recyclerview.widget.RecyclerView
import app.pdf.binding.AdItemBinding
import at.apa.pdfreader.model.PDFAdDocument
import timber.log.Timber

class AdViewHolder(private val adapter: PdfDocumentAdapter,
                   private val binding: AdItemBinding
): RecyclerView.ViewHolder(binding.root) {

    fun bind(position: Int, adDocument: PDFAdDocument) {
        binding.pdfAdWebView.let { adWebView ->
            Timber.d("PDF/PDFAdapter -> adDocument bind: $position -> (${adDocument.pageId}) loadUrl: ${adDocument.url}")
            adWebView.setBackgroundColor(0x000000)
            adWebView.webViewClient = AdWebViewClient(adapter, adDocument)
            // The adapter's callback runs before the three settings below, so any change it makes
            // to JavaScript, zoom controls or DOM storage is overwritten.
            adapter.adViewCallback?.invoke(adWebView, position, adDocument)
            adWebView.settings.javaScriptEnabled = true
            adWebView.settings.builtInZoomControls = false
            adWebView.settings.domStorageEnabled = true
            adWebView.loadUrl(adDocument.url)
        }

    }
}
