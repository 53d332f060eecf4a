/*
 * A WebView for the article reader that enables JavaScript, DOM storage and file and content
 * access, and installs a chrome client for HTML5 full-screen video. Full screen attaches the
 * page's custom view to the activity's decor view, hides the system bars, forces landscape and
 * notifies the activity, and hiding undoes these steps. It works only when the context is an
 * ArticleReaderActivity; otherwise show and hide requests do nothing. Touches on specially marked
 * images stop the parent from intercepting, so its swipe gestures do not fire.
 */
package at.apa.pdfwlclient.ui.articlereader.webview

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import logging.Logger
import app.support.StatusBarHelper

import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity

class ArticleReaderWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private var customChromeClient: FullScreenChromeClient? = null

    init {
        setupWebView(context)
    }

    private fun setupWebView(context: Context) {
        // In the layout editor preview nothing is configured and no chrome client is installed, so
        // customChromeClient stays null.
        if (isInEditMode) return

        settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = false
            domStorageEnabled = true
            allowContentAccess = true
            allowFileAccess = true
        }

        // The client keeps the constructor's context, so full screen works only when the view is
        // inflated with an ArticleReaderActivity itself; a wrapped context fails the check in
        // findActivity.
        customChromeClient = FullScreenChromeClient(context)
        webChromeClient = customChromeClient

        tag = "FullScreenVideoWebView"
    }

    fun reloadPage() {
        onPause()
        onResume()
        reload()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Images whose hit test extra contains "androidnoswipe" keep the parent from intercepting the touch,
        // so they do not trigger its swipe gestures.
        try {
            val result = hitTestResult
            if ((result.type == HitTestResult.IMAGE_TYPE) || (result.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                val extra = result.extra
                if (extra != null && extra.contains("androidnoswipe")) {
                    Logger.debug("HitTestResult.IMAGE_TYPE + androidnoswipe")
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        } catch (e: Exception) {
            // Any exception from the hit test is logged, and the event still reaches the
            // superclass below.
            Logger.e(e, "Error in onTouchEvent in VideoEnabledWebview: %s", e.message)
        }
        return super.onTouchEvent(ev)
    }

    class FullScreenChromeClient(context: Context) : WebChromeClient() {
        // Use the Activity context to find the Activity.
        private val activityContext: Context = context
        /**
         * A non-null customView marks that full screen is showing, and onShowCustomView uses it to
         * turn a second request into a hide.
         */
        private var customView: View? = null
        private var customViewCallback: CustomViewCallback? = null
        private var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        /**
         * Only an ArticleReaderActivity passes; any other context, including a ContextWrapper
         * around one, yields null.
         */
        private fun findActivity(context: Context): AppCompatActivity? {
            return if (context is ArticleReaderActivity) {
                context
            } else {
                null
            }
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            Logger.debug("ArticleReader -> onShowCustomView")

            if (customView != null) {
                onHideCustomView()
                return
            }

            val activity = findActivity(activityContext)
            if (activity == null) {
                return
            }

            customView = view;
            view.tag = "FullScreenVideoWebView_CustomView";
            StatusBarHelper.hideSystemBars(activity.window)

            customViewCallback = callback

            // The view covers the whole window because it is added to the decor view, cast to
            // FrameLayout, at match_parent size.
            val decor = activity.window.decorView as FrameLayout
            decor.addView(view, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            (activity as ArticleReaderActivity).onVideoFullscreen(true)
            // Saving the orientation before forcing landscape lets onHideCustomView put it back.
            originalOrientation = activity.requestedOrientation
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        override fun onHideCustomView() {
            Logger.debug("ArticleReader -> onHideCustomView")
            val activity = findActivity(activityContext)
            if (activity == null) {
                return
            }

            val decor = activity.window.decorView as FrameLayout
            decor.removeView(customView)
            customView = null
            StatusBarHelper.showSystemBars(activity.window)
            // Restores the orientation the activity requested before full screen began.
            activity.requestedOrientation = originalOrientation
            // Tells the WebView the custom view is gone, and clearing it afterwards keeps a later
            // hide from calling it again.
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null;
            (activity as ArticleReaderActivity).onVideoFullscreen(false)
        }
    }
}
