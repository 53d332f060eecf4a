/*
 * Opens a Tagblatt article from a tapped page, shows a full-screen video through the article web
 * view's chrome client, and hides it again. The reader's requested orientation is checked before
 * and after.
 */
package extras

import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebChromeClient
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.HostApp
import start.PlayServices

/** From the start: a full-screen video of the article reader ended. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class ArticleVideoTest {
    @Test
    fun aFullScreenVideoEndedPutsBackTheOrientationTheReaderRequested() {
        // Taps the opened page at 0.3 and starts the intent that the tap produced as the article
        // reader.
        val reader = FromStart.start(FromStart.tapPage(Tagblatt.open(), 0.3f)) as ArticleReaderActivity
        // The shadow exposes the WebChromeClient that the reader set on its bridge article web
        // view.
        val chrome = shadowOf(Tagblatt.readBridgeArticle(reader)).webChromeClient
        // the reader follows the user's rotation (not the portrait it is shown in)
        reader.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        // Showing the custom view switches the reader to landscape.
        chrome.onShowCustomView(View(reader), object : WebChromeClient.CustomViewCallback { override fun onCustomViewHidden() {} })
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.requestedOrientation)
        // Hiding the custom view must restore the orientation that was in place before the video,
        // not a fixed default.
        chrome.onHideCustomView()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, reader.requestedOrientation)
    }
}
