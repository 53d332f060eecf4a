package extras

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.HostApp
import start.PlayServices

/** Job 10: the search the PDF reader's menu offers, in the downloaded issue 2002, finds its article; a word no article has shows the no-result text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class SearchTest {
    @Test
    fun searchInAnIssueFindsItsArticleAndSaysWhenNothingMatches() {
        val main = FromStart.main()
        FromStart.tapIssue(main, "Wochenblatt")
        val pdf = FromStart.follow(main, PdfActivity::class.java, 60)
        FromStart.waitFor(pdf) { pdf.findViewById<View>(R.id.menu_popupmenu)?.isShown == true }
        shadowOf(pdf).clickMenuItem(R.id.menu_popupmenu)
        val entry = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.pdfreader_menu_search) }
        FromStart.waitFor(pdf) { entry()?.isShown == true }
        entry()!!.performClick()
        val search = FromStart.follow(pdf, SearchActivity::class.java)
        val query = search.findViewById<androidx.appcompat.widget.SearchView>(R.id.searchView)
        query.setQuery("Flohmarkt", true)
        val list = search.findViewById<RecyclerView>(R.id.recyclerview)
        FromStart.waitFor(search) { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue(FromStart.texts(list).toString(), FromStart.texts(list).any { it.contains("Flohmarkt") })

        query.setQuery("Zwxqy", true)
        FromStart.waitFor(search) { search.findViewById<View>(R.id.no_result).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.no_result).visibility)
    }
}
