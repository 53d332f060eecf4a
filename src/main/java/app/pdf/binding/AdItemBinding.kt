/*
 * Binds the ad layout's web view once; bind throws a NullPointerException when the layout lacks
 * it.
 */
package app.pdf.binding

import android.view.View
import android.webkit.WebView
import at.apa.pdfreader.R

/** Views of pdf_ad_item. */
class AdItemBinding private constructor(val root: View, val pdfAdWebView: WebView) {
    companion object {
        fun bind(root: View) = AdItemBinding(root, root.findViewById<WebView>(R.id.pdf_ad_web_view)!!)
    }
}
