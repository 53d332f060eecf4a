package extras

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import articlereader.ArticleAdapter
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The newest Tagblatt (1006: four pages, two ad pages, a gallery) opened from the start after a login, and the taps and links of its readers. */
object Tagblatt {
    fun next(from: Activity): Intent {
        var next: Intent? = null
        FromStart.waitFor(from, 60) { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The shown dialog that holds [id] (the splash's feedback dialog may show over it). */
    private fun dialog(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /** The shelf's newest Tagblatt: its edition in the sub-issue dialog, the web login (abo1001), the PDF reader chosen. */
    fun open(): PdfActivity {
        val main = FromStart.main()
        FromStart.tapIssue(main, "Tagblatt")
        FromStart.waitFor(main) { dialog(R.id.issue_container) != null }
        dialog(R.id.issue_container)!!.findViewById<View>(R.id.issue_container).performClick()
        val login = next(main)
        val auth = FromStart.start(login)
        FromStart.login(auth, "abo1001", "sonne123")
        shadowOf(main).receiveResult(login, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        // the issue has article tiles too: the app asks for the reader
        FromStart.waitFor(main, 60) { dialog(R.id.readerswitch_dialog_openpdfreader) != null }
        dialog(R.id.readerswitch_dialog_openpdfreader)!!.findViewById<View>(R.id.readerswitch_dialog_openpdfreader).performClick()
        return FromStart.start(next(main)) as PdfActivity
    }

    /** The first article of the title page in the article reader; returns its page. */
    fun readBridgeArticle(reader: ArticleReaderActivity): WebView {
        val adapter = { reader.findViewById<RecyclerView>(R.id.articlereader_recyclerview).adapter as? ArticleAdapter }
        FromStart.waitFor(reader) { reader.currentNewsItem?.title == "Neue Brücke über die Donau eröffnet" && adapter()?.getWebViewByPosition(0) != null }
        return adapter()!!.getWebViewByPosition(0)!!
    }
}
