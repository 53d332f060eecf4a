/*
 * Installs its own WebChromeClient in the constructor to handle full-screen video. The client adds
 * the page's custom video view to the hosting activity's decor view and removes it again when the
 * page hides it. customView and customViewCallback hold at most one full-screen view at a time;
 * they are set on show and cleared on hide. Assigning another webChromeClient later would drop
 * this handling.
 */
package at.apa.pdfwlclient.views.fullscreenvideowebview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

/** A WebView whose videos can go full screen: the page's video view covers the activity's window until it ends. */
class FullScreenVideoWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    init {
        webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                val decor = activity()?.window?.decorView as? ViewGroup
                // A second request while one view is already shown, or a context with no activity
                // behind it, is refused at once through the callback.
                if (customView != null || decor == null) {
                    callback.onCustomViewHidden()
                    return
                }
                customView = view
                customViewCallback = callback
                decor.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }

            override fun onHideCustomView() {
                (customView?.parent as? ViewGroup)?.removeView(customView)
                customView = null
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null
            }
        }
    }

    private fun activity(): Activity? {
        var c = context
        // Walks the chain of wrappers, because the view's context may wrap the activity rather
        // than be the activity.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
