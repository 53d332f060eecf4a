/*
 * The test opens the main screen and switches the bottom navigation to the news ticker. It waits
 * until the two channel names and the first item's title are shown. It then clicks rows found by
 * their visible text and reads each started intent from the main activity's shadow queue.
 */
package extras

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.HostApp
import start.PlayServices

/** The news ticker tab shows the feed's channels and items; a free item opens its page, a paid one asks an anonymous device to log in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class NewsTickerTest {
    /**
     * Searches depth first for a shown TextView with exactly [text], then climbs to its ancestor
     * that is a direct child of a RecyclerView, the view that takes the row's click.
     */
    private fun row(view: View, text: String): View? = when {
        // first throws if no ancestor sits directly in a RecyclerView; the sequence ends at the
        // root, whose parent is not a View.
        view is TextView && view.text.toString() == text && view.isShown -> generateSequence<View>(view) { it.parent as? View }.first { it.parent is RecyclerView }
        // The first match in child order wins, so a title shown twice yields the one earlier in
        // the tree.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun channelsAndItemsOpenFreeItemsAndAskForLoginOnPaidOnes() {
        val main = FromStart.main()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_newsticker
        val root = main.window.decorView
        val items = listOf("Inland", "Sport", "Regierung stellt Reformpaket vor")
        FromStart.waitFor(main, 30) { FromStart.texts(root).containsAll(items) }
        assertTrue(FromStart.texts(root).toString(), FromStart.texts(root).containsAll(items))

        row(root, "Regierung stellt Reformpaket vor")!!.performClick()
        // peek leaves the intent queued, so the next line still takes it.
        FromStart.waitFor(main) { shadowOf(main).peekNextStartedActivity() != null }
        val page = shadowOf(main).nextStartedActivity
        assertEquals(InAppWebViewActivity::class.java.name, page.component!!.className)
        // The item's page goes to the in-app web view as the WEBVIEWURL extra; only the path's end
        // is checked, not the backend's host.
        assertTrue(page.getStringExtra("WEBVIEWURL")!!.endsWith("/news/item/n101.html"))

        // row() finds only views the RecyclerView has laid out, hence the scroll to position 2 and
        // the wait for that title before the click.
        root.findViewById<RecyclerView>(R.id.recyclerview).scrollToPosition(2)
        FromStart.waitFor(main) { row(root, "Analyse: Was die Reform bringt") != null }
        row(root, "Analyse: Was die Reform bringt")!!.performClick()
        FromStart.waitFor(main) { shadowOf(main).peekNextStartedActivity() != null }
        // A paid item's click starts the auth screen instead of a page; the class is matched by
        // the end of its name.
        assertTrue(shadowOf(main).nextStartedActivity.component!!.className.endsWith("AuthActivity"))
    }
}
