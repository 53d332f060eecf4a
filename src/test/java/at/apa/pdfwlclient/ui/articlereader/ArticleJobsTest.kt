/*
 * Drives the app from its start through FromStart helpers. choose taps an issue on the shelf and
 * picks a reader in the dialog; article goes from the PDF reader to the article reader by tapping
 * a page; tiles opens the article tiles screen. The tests check the article pager, the bookmark
 * snackbar, the read-aloud playlist with Robolectric's shadow text-to-speech engine and a bound
 * player service, and the order of section chips. Every wait goes through until, which runs the
 * main looper's queued work between checks.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.app.Activity
import android.content.ComponentName
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import java.util.Locale
import org.robolectric.shadows.ShadowTextToSpeech
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorActivity
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorState
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorViewModel
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import extras.FromStart
import start.HostApp
import start.PlayServices

/** From the app's start: the free issue 2001 (three sections, one article each) is tapped on the shelf, downloaded, then read. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class ArticleJobsTest {
    /**
     * A getter, so each access reads the application of the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as APAWlApp

    /** Each test reads 2001 from a download of its own: the app's database (a static instance) would outlive the test's files in this process. */
    @After fun newDevice() = MpsRoomDb::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }

    @Test fun articleReaderPagesTheArticlesAndBookmarksOne() {
        val reader = article()
        // The issue has three sections with one article each, so the pager shows 3 articles.
        assertTrue(until { reader.findViewById<RecyclerView>(R.id.articlereader_recyclerview).adapter?.itemCount == 3 })
        menu(reader, R.id.articlereader_menu_bookmark)
        assertTrue(until { FromStart.texts(reader.window.decorView).contains(app.getString(R.string.articlereader_snackbar_bookmarks_added)) })
    }

    @Test fun readAloudOpensTheIssuesPlaylist() {
        val reader = article()
        assertTrue(until { reader.findViewById<RecyclerView>(R.id.articlereader_recyclerview).adapter?.itemCount == 3 })
        menu(reader, R.id.articlereader_menu_tts)
        // nextStartedActivity removes the intent it returns, so each started activity can be read
        // only once.
        val next = shadowOf(reader).nextStartedActivity
        assertEquals(AudioTTSPlaylistActivity::class.java.name, next.component!!.className)
        assertEquals("2001", next.getStringExtra("BUNDLE_ISSUE_ID"))
        // the device's engine speaks German (Austria) with an installed voice; Android binds the player's service
        val german = Locale.forLanguageTag("de-AT")
        // This registers German (Austria) as available and adds a voice that needs no network, so
        // that the engine the player creates can speak that locale.
        ShadowTextToSpeech.addLanguageAvailability(german)
        ShadowTextToSpeech.addVoice(Voice("de-at-local", german, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, emptySet()))
        val service = Robolectric.buildService(TTSAudioService::class.java).create().get()
        // Binding to TTSAudioService in the app context now returns the binder of the service
        // created here, since Robolectric does not create the service for bindService on its own.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TTSAudioService::class.java), service.onBind(next))
        val player = FromStart.start(next)
        assertTrue(until { ShadowTextToSpeech.getLastTextToSpeechInstance() != null })
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow engine does not call its init listener by itself, so the test reports a
        // successful init.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        // endsWith is used because the spoken text may begin with more than the article's last
        // sentence.
        assertTrue(until { engine.spokenTextList.any { it.endsWith("Der Spielplatz im Stadtpark wurde erneuert.") } })
        // the next article of the playlist (sections head each one)
        val list = player.findViewById<RecyclerView>(R.id.audio_recyclerview)
        // The list is measured and laid out so that view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        // A header comes before each section's single article: position 0 is the first header, 1
        // its article, 2 the second header, and 3 the second section's article.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertTrue(until { engine.lastSpokenText.endsWith("Der Kirchenchor sucht neue Sängerinnen und Sänger.") })
    }

    @Test fun articleTilesShowTheSectionsAndPinnedOnesComeFirst() {
        val tiles = tiles()
        val model = ViewModelProvider(tiles)[DorlaNorViewModel::class.java]
        // The chip titles are null while the state is not Ready, so the wait keeps polling.
        fun chips() = (model.uiState.value as? DorlaNorState.Ready)?.sectionChips?.map { it.title }
        assertTrue(until { chips() == listOf("Region", "Vereine", "Termine") })
        model.addFavouriteSection("Termine")
        // The favourite section moves to the front, and the others keep their order.
        assertEquals(listOf("Termine", "Region", "Vereine"), chips())
    }

    /** From the start, the Issues tab's Wochenblatt row: its second issue (2001, with article tiles) is tapped, and the reader choice asks. */
    private fun choose(reader: Int): Activity {
        val main = FromStart.main()
        FromStart.tapIssue(main, "Wochenblatt", 1)
        // The lookup runs again on each poll; takeIf skips a dialog that was already dismissed.
        val choice = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(reader) }
        // The wait is 60 seconds instead of the default 15, because the issue is downloaded before
        // the dialog appears.
        assertTrue(until(60) { choice() != null })
        choice()!!.performClick()
        return main
    }

    private fun tiles(): DorlaNorActivity {
        val tiles = FromStart.follow(choose(R.id.readerswitch_dialog_openarticletiles), DorlaNorActivity::class.java)
        assertEquals("2001", tiles.intent.getStringExtra("BUNDLE_ISSUE_ID"))
        return tiles
    }

    /** The issue in the PDF reader: a tap on its first page's article opens that article in the article reader. */
    private fun article(): ArticleReaderActivity {
        val pdf = FromStart.follow(choose(R.id.readerswitch_dialog_openpdfreader), PdfActivity::class.java)
        // FromStart.start returns the started Activity, which is cast to the article reader that
        // the page tap opens.
        val reader = FromStart.start(FromStart.tapPage(pdf, 0.5f)) as ArticleReaderActivity
        assertTrue(until { reader.currentNewsItem?.title == "Neuer Spielplatz eröffnet" })
        return reader
    }

    private fun menu(reader: Activity, item: Int) {
        // Clicking the overflow item opens a popup window, and the chosen entry is then clicked
        // inside the latest popup's content view.
        shadowOf(reader).clickMenuItem(R.id.menu_popupmenu)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
    }

    /**
     * Polls done every 100 ms until it returns true or the given seconds pass (15 seconds by
     * default, which is 15,000 ms). The main looper is idled before each check so posted work
     * runs, and the sleep gives background threads time to progress. On timeout it returns false
     * instead of throwing, and callers assert on the result.
     */
    private fun until(seconds: Int = 15, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }
}
