package extras

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.HostApp
import start.PlayServices

/** Job 10: the archive search, opened as the MPS.search:// link action opens it, finds articles on the server; a word no article has shows the no-result text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class SearchTest {
    @Test
    fun archiveSearchFindsArticlesAndSaysWhenNothingMatches() {
        val main = FromStart.main()
        SearchActivity.start(main, "Landtag", null, null)
        val search = FromStart.follow(main, SearchActivity::class.java)
        val list = search.findViewById<RecyclerView>(R.id.recyclerview)
        FromStart.waitFor(search) { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue(FromStart.texts(list).any { it.contains("Landtag") })

        search.findViewById<androidx.appcompat.widget.SearchView>(R.id.searchView).setQuery("Zwxqy", true)
        FromStart.waitFor(search) { search.findViewById<View>(R.id.no_result).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.no_result).visibility)
    }
}
