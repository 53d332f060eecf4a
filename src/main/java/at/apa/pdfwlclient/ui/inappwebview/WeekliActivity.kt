/*
 * Shows the URL passed in the documentUrl extra in a full-screen WebView, with JavaScript, DOM
 * storage and media autoplay turned on. It also exposes a WeekliWebInterface bridge whose
 * callbacks open a URL externally through urlHelper or finish the activity. If the extra is
 * missing, the WebView stays empty.
 */
package at.apa.pdfwlclient.ui.inappwebview

import android.os.Bundle
import android.webkit.CookieManager
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WeekliWebInterface
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.WeeklyActivityBinding
import javax.inject.Inject
import app.support.StatusBarHelper
import app.support.UrlHelper

class WeekliActivity: BaseActivity() {

    companion object

    @Inject
    lateinit var urlHelper: UrlHelper

    lateinit var binding: WeeklyActivityBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WeeklyActivityBinding.inflate(layoutInflater)
        // Injection has to finish before the bridge lambda can call urlHelper.
        activityComponent.inject(this)
        setContentView(binding.root)
        val statusBarColor = getColor(R.color.main_background)
        applyWindowInsets(
            view = binding.root,
            statusBarColor = statusBarColor)
        StatusBarHelper.applyEdgeToEdgeStatusBar(statusBarColor, window)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.settings.domStorageEnabled = true
        // With this off, media can start playing without a user gesture.
        binding.webView.settings.mediaPlaybackRequiresUserGesture = false
        // The bridge is registered before loadUrl because interfaces added with
        // addJavascriptInterface only become visible to pages loaded after the call.
        binding.webView.addJavascriptInterface(WeekliWebInterface({ url -> urlHelper.openExternalUrl(this, url) },{ this.finish() }), "WeekliWebInterface")
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true)

        val fullscreenUrl = intent.getStringExtra("documentUrl")
        if (fullscreenUrl != null) {
            binding.webView.loadUrl(fullscreenUrl)
        }
    }
}
