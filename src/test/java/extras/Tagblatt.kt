package extras

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import articlereader.ArticleAdapter
import at.apa.pdfreader.adapter.item.PDFDocumentView
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The newest Tagblatt (1006: four pages, two ad pages, a gallery) opened from the start after a login, and the taps and links of its readers. */
object Tagblatt {
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    fun next(from: Activity): Intent {
        var next: Intent? = null
        FromStart.waitFor(from, 60) { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The page navigates to [url], as a tap on a link does. */
    fun navigate(web: WebView, url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The shelf's newest Tagblatt: its edition in the sub-issue dialog, the web login (abo1001), the PDF reader chosen. */
    fun open(): PdfActivity {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> println("uncaught in $t: $e") }
        val main = FromStart.main()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        // the shelf's Tagblatt row (its title, "Alle anzeigen", then its issues, the newest first)
        val tile = { views(main.window.decorView).dropWhile { !(it is TextView && it.text.toString() == "Alle anzeigen") }.firstOrNull { it.id == R.id.issue_container } }
        FromStart.waitFor(main, 30) { tile() != null }
        tile()!!.performClick()
        FromStart.waitFor(main) { dialog()?.findViewById<View>(R.id.issue_container) != null }
        views(dialog()!!.window!!.decorView).first { it.id == R.id.issue_container }.performClick()
        val login = next(main)
        val auth = FromStart.start(login)
        val web = auth.findViewById<WebView>(R.id.webView)
        // the page's form: the backend checks the password and sends the app its login action
        val form = URL(shadowOf(web).lastLoadedUrl.substringBefore("?") + "/login?username=abo1001&password=sonne123").openConnection() as HttpURLConnection
        form.instanceFollowRedirects = false
        navigate(web, form.getHeaderField("Location"))
        // at the subscription's device limit the user agrees to free the oldest device
        val limit = { (dialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.takeIf { it.isShown } }
        FromStart.waitFor(auth) { auth.isFinishing || limit() != null }
        limit()?.performClick()
        FromStart.waitFor(auth) { auth.isFinishing }
        shadowOf(main).receiveResult(login, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        // the issue has article tiles too: the app asks for the reader
        FromStart.waitFor(main, 60) { dialog()?.findViewById<View>(R.id.readerswitch_dialog_openpdfreader) != null }
        dialog()!!.findViewById<View>(R.id.readerswitch_dialog_openpdfreader).performClick()
        return FromStart.start(next(main)) as PdfActivity
    }

    /** Taps the shown page at half its width and [y] (relative) of its height until the reader starts an activity; returns its intent. */
    fun tapPage(pdf: Activity, y: Float): Intent {
        var next: Intent? = null
        FromStart.waitFor(pdf) {
            val page = views(pdf.window.decorView).filterIsInstance<PDFDocumentView>().firstOrNull { IntArray(2).also(it::getLocationOnScreen)[0] == 0 }
            val r = page?.getDrawableRect(page.imageMatrix) ?: return@waitFor false
            val t = SystemClock.uptimeMillis()
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.top + y * r.height(), 0))
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.top + y * r.height(), 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            shadowOf(pdf).nextStartedActivity?.also { next = it } != null
        }
        return next!!
    }

    /** The first article of the title page in the article reader; returns its page. */
    fun readBridgeArticle(reader: ArticleReaderActivity): WebView {
        val adapter = { reader.findViewById<RecyclerView>(R.id.articlereader_recyclerview).adapter as? ArticleAdapter }
        FromStart.waitFor(reader) { reader.currentNewsItem?.title == "Neue Brücke über die Donau eröffnet" && adapter()?.getWebViewByPosition(0) != null }
        return adapter()!!.getWebViewByPosition(0)!!
    }
}
