/*
 * Opens the first article of the newest issue in the article reader, follows the gallery link
 * found in that article's HTML, and checks the slideshow: three pictures, a page number and a
 * caption for each, a swipe to the next picture and a tap that hides the caption panel. The link
 * is read from the article's HTML file on disk and navigated in the reader's WebView. The
 * slideshow's intent is then taken from what the reader started.
 */
package extras

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.HostApp
import start.PlayServices
import java.io.File

/** From the start: the gallery of an article of the newest Tagblatt, after a login, in the slideshow. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class SlideshowTest {
    @Test
    fun theGalleryLinkOfAnArticleOpensItsSlideshowASwipeShowsTheNextPictureAndATapHidesItsCaption() {
        // The tap on the opened PDF page yields an intent, which is started here as the article
        // reader.
        val reader = FromStart.start(FromStart.tapPage(Tagblatt.open(), 0.3f)) as ArticleReaderActivity
        val web = Tagblatt.readBridgeArticle(reader)
        val item = reader.currentNewsItem!!
        // The path is the issue's download directory for issue "1006", then the item's directory
        // and its HTML file name.
        val html = File("${reader.fileUtil.getIssuesDownloadDir("1006")}/${item.directory}/${item.html}").readText()
        // Group 1 is the href value without its quotes, starting with the MPS.addon scheme; only
        // the first match is used, and the !! fails if there is none.
        FromStart.navigate(web, Regex("href=\"(MPS\\.addon://[^\"]+)\"").find(html)!!.groupValues[1])
        val slideshow = FromStart.start(Tagblatt.next(reader)) as SlideshowActivity
        val pager = slideshow.findViewById<ViewPager2>(R.id.slideshow_view_pager)
        // The caption is a lambda, so each call reads the text shown at that moment, after a page
        // change too.
        val caption = { slideshow.findViewById<TextView>(R.id.slideshow_textview).text.toString() }
        // The adapter may still be null or hold fewer items until the pictures are loaded.
        FromStart.waitFor(slideshow) { pager.adapter?.itemCount == 3 }
        assertEquals("1 / 3", slideshow.findViewById<TextView>(R.id.slideshow_pagenumber).text.toString())
        assertEquals("Die Brücke am Morgen\nDie Brücke am Morgen (1/3)", caption())
        // a swipe to the left
        pager.beginFakeDrag()
        // Dragging by minus 0.6 of the width moves the content left by more than half a page, so
        // on release the pager settles on the next picture instead of snapping back.
        pager.fakeDragBy(-0.6f * pager.width)
        pager.endFakeDrag()
        // currentItem is zero-based: 1 is the second picture, shown as "2 / 3".
        FromStart.waitFor(slideshow, 5) { pager.currentItem == 1 }
        assertEquals("2 / 3", slideshow.findViewById<TextView>(R.id.slideshow_pagenumber).text.toString())
        assertEquals("Das Fest am Ufer\nDas Fest am Ufer (2/3)", caption())
        // a tap on the picture hides its caption
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same central point, 50 ms apart, form a tap rather than a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.width / 2f, pager.height / 2f, 0))
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pager.width / 2f, pager.height / 2f, 0))
        FromStart.waitFor(slideshow, 5) { slideshow.findViewById<View>(R.id.slideshow_textlayout).visibility == View.GONE }
        assertEquals(View.GONE, slideshow.findViewById<View>(R.id.slideshow_textlayout).visibility)
    }
}
