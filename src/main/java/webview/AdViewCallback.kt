package webview

import android.webkit.WebView
import at.apa.pdfreader.model.PDFAdDocument

/** Lets the host adjust an ad page's WebView (web view, pager position, ad document) before it loads. */
typealias AdViewCallback = (WebView, Int, PDFAdDocument) -> Unit
