package extras

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.HostApp
import start.PlayServices

/** Job 12: the personal tab (as the offline sheet's "go to my issues" opens it) shows my issues, none yet, and on its second tab the bookmarks, none yet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class PersonalTest {
    @Test
    fun myIssuesAndBookmarksShowTheirEmptyStates() {
        val main = FromStart.main()
        main.changeToZalnoLor()
        val root: View = main.window.decorView
        FromStart.waitFor(main, 10) { "Your downloaded issues appear here." in FromStart.texts(root) }
        assertTrue("Your downloaded issues appear here." in FromStart.texts(root))
        main.findViewById<ViewPager2>(R.id.personal_viewpager).currentItem = 1
        FromStart.waitFor(main, 10) { "Articles you bookmark appear here." in FromStart.texts(root) }
        assertTrue("Articles you bookmark appear here." in FromStart.texts(root))
    }
}
