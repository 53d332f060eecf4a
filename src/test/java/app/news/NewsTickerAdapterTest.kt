/*
 * Builds a NewsTickerAdapter with an in-memory repository and real helper objects. It feeds the
 * adapter a channel of four news items (layout types 1, 2, 3, 3; guids g0 to g3) plus ads whose
 * first constructor value is the given row, then reads back the resulting row order. The phone
 * test also checks getAdPosition and findPositionByGuid on the mixed list. The tablet test runs
 * with the sw800dp qualifier and checks where the ads land and which view type each row gets.
 */
package app.news

import android.app.Application
import androidx.appcompat.view.ContextThemeWrapper
import app.lorsanix.DownloadRepository
import app.lorsanix.dataManager
import app.lorsanix.inMemoryRepository
import app.prefs.AppPreferences
import app.support.DateUtil
import app.support.FileCacheManager
import app.support.ImageCacheLoader
import app.support.ViewHelper
import at.apa.pdfwlclient.data.newsticker.NewsTickerAd
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.whitelabel.R
import download.PlainDownloader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A channel's ad rows go between its news rows: after as many news rows as the ad's row says, spread out on tablets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsTickerAdapterTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    private fun adapter(): NewsTickerAdapter {
        val prefs = AppPreferences(context)
        val repository = inMemoryRepository(context)
        val dateUtil = DateUtil(context, prefs, repository)
        val images = ImageCacheLoader(DownloadRepository(FileCacheManager(context), PlainDownloader()), dateUtil,
            dataManager(context, prefs, repository, "https://localhost:8443/"))
        return NewsTickerAdapter(context, images, dateUtil, ViewHelper(context), "Top")
    }

    private fun channel(vararg adRows: Int) = NewsTickerChannel("c1", "Top", "https://localhost/feed", null, false, false,
        listOf(1, 2, 3, 3).mapIndexed { i, type -> NewsTickerItem("T$i", "https://localhost/$i", "", "", "", "", "", "g$i", type) },
        adRows.map { NewsTickerAd(it, 50, "unit") })

    private fun rows(adapter: NewsTickerAdapter) =
        (0 until adapter.itemCount).map { if (adapter.isAdAt(it)) "ad" else adapter.getItemAt(it)!!.guid }

    @Test fun phoneAdFollowsItsRowOfNewsItems() {
        val adapter = adapter().apply { setData(channel(2, 1), emptySet()) }
        assertEquals(listOf("g0", "ad", "g1", "ad", "g2", "g3"), rows(adapter))
        // getAdPosition maps each adapter row to its index among the news items, with -1 for an ad
        // row. For example, g2 sits at row 4 but has index 2, and findPositionByGuid gives back
        // that row 4.
        assertEquals(listOf(0, -1, 1, -1, 2, 3), (0 until adapter.itemCount).map(adapter::getAdPosition))
        assertEquals(4, adapter.findPositionByGuid("g2"))
    }

    @Test @Config(qualifiers = "sw800dp")
    fun tabletSpreadsAdsOverRowsOfThreeAndAppendsLateOnes() {
        val adapter = adapter().apply { setData(channel(9, 2, 0), emptySet()) }
        // With ads at rows 9, 2 and 0, the expected list puts one ad before g0, one after g2 and
        // one after g3. No ad is dropped, even though 9 is beyond the four items.
        assertEquals(listOf("ad", "g0", "g1", "g2", "ad", "g3", "ad"), rows(adapter))
        // Ads are view type 3; news rows take hero (0), second (1) or third (2) from their layout type.
        assertEquals(listOf(3, 0, 1, 2, 3, 2, 3), (0 until adapter.itemCount).map(adapter::getItemViewType))
    }
}
