package at.apa.pdfwlclient.util.articlereader

import android.webkit.JavascriptInterface
import android.webkit.WebView
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Reads a JavaScript expression's value synchronously: the page hands it to [setValue] through this bridge (added to each
 * article web view under [interfaceName]), which runs on the bridge thread while the caller waits (at most a second).
 */
class SynchronousJavascriptInterface {
    val interfaceName = "SynchronousJavascriptInterface"

    @Volatile
    private var latch: CountDownLatch? = null

    @Volatile
    private var value: String? = null

    @JavascriptInterface
    fun setValue(value: String?) {
        this.value = value
        latch?.countDown()
    }

    /** The value of [js] in [webView]'s page, or null when the page does not answer in time. */
    fun getJSValue(webView: WebView, js: String): String? {
        val wait = CountDownLatch(1)
        latch = wait
        value = null
        webView.loadUrl("javascript:window.$interfaceName.setValue(String($js));")
        return if (wait.await(1, TimeUnit.SECONDS)) value else null
    }
}
