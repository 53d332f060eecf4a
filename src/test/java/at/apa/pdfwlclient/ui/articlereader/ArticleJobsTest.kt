package at.apa.pdfwlclient.ui.articlereader

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import java.util.Locale
import org.robolectric.shadows.ShadowTextToSpeech
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BaseActivity
import kotlinx.coroutines.runBlocking
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorActivity
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorState
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorViewModel
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.Device
import start.HostApp
import start.PlayServices

/** Jobs 8, 9 and 19 from the app's start: the free issue 2001 (three sections, one article each) is downloaded, then read. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class ArticleJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as APAWlApp

    @Test fun articleReaderPagesTheArticlesAndBookmarksOne() {
        val main = startAndDownload()
        val wrong = open(ArticleReaderActivity.createIntent(main, "2001", "999", false, true, null))
        assertTrue(until { texts(wrong).contains(app.getString(R.string.deeplink_article_not_found)) })
        val reader = open(ArticleReaderActivity.createIntent(main, "2001", null, false, true, null))
        assertTrue(until { reader.findViewById<RecyclerView>(R.id.articlereader_recyclerview).adapter?.itemCount == 3 })
        menu(reader, R.id.articlereader_menu_bookmark)
        assertTrue(until { texts(reader).contains(app.getString(R.string.articlereader_snackbar_bookmarks_added)) })
    }

    @Test fun readAloudOpensTheIssuesPlaylist() {
        val main = startAndDownload()
        val reader = open(ArticleReaderActivity.createIntent(main, "2001", null, false, true, null))
        assertTrue(until { reader.findViewById<RecyclerView>(R.id.articlereader_recyclerview).adapter?.itemCount == 3 })
        menu(reader, R.id.articlereader_menu_tts)
        val next = shadowOf(reader).nextStartedActivity
        assertEquals(AudioTTSPlaylistActivity::class.java.name, next.component!!.className)
        assertEquals("2001", next.getStringExtra("BUNDLE_ISSUE_ID"))
        // the device's engine speaks German (Austria) with an installed voice; Android binds the player's service
        val german = Locale.forLanguageTag("de-AT")
        ShadowTextToSpeech.addLanguageAvailability(german)
        ShadowTextToSpeech.addVoice(Voice("de-at-local", german, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, emptySet()))
        val service = Robolectric.buildService(TTSAudioService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TTSAudioService::class.java), service.onBind(next))
        val player = open(next)
        assertTrue(until { ShadowTextToSpeech.getLastTextToSpeechInstance() != null })
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(until { engine.spokenTextList.any { it.endsWith("Der Spielplatz im Stadtpark wurde erneuert.") } })
        // the next article of the playlist (sections head each one)
        val list = player.findViewById<RecyclerView>(R.id.audio_recyclerview)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertTrue(until { engine.lastSpokenText.endsWith("Der Kirchenchor sucht neue Sängerinnen und Sänger.") })
    }

    @Test fun articleTilesShowTheSectionsAndPinnedOnesComeFirst() {
        val main = startAndDownload()
        val tiles = open(Intent(main, DorlaNorActivity::class.java).putExtra("BUNDLE_ISSUE_ID", "2001"))
        val model = ViewModelProvider(tiles as DorlaNorActivity)[DorlaNorViewModel::class.java]
        fun chips() = (model.uiState.value as? DorlaNorState.Ready)?.sectionChips?.map { it.title }
        assertTrue(until { chips() == listOf("Region", "Vereine", "Termine") })
        model.addFavouriteSection("Termine")
        assertEquals(listOf("Termine", "Region", "Vereine"), chips())
    }

    private fun startAndDownload(): Activity {
        // Firebase sessions' background thread finds no service to bind on the host; its error must not end the test JVM
        Thread.setDefaultUncaughtExceptionHandler { t, e -> if (!t.name.startsWith("Firebase")) e.printStackTrace() }
        Device.prepare(app)
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // up to the main screen's intent (the main screen is another job)
        assertTrue(until(20) {
            activity.findViewById<View>(R.id.privacy_acceptall)?.takeIf { it.isShown }?.performClick()
            val next = shadowOf(activity).nextStartedActivity
            if (next != null && !next.component!!.className.endsWith("MainActivity")) activity = open(next)
            next?.component?.className?.endsWith("MainActivity") == true
        })
        // as IssueOpenDownloader.download starts a foreground download
        val provider = app.applicationComponent.javaClass.getDeclaredField("dataManagerProvider").apply { isAccessible = true }
        val dataManager = (provider.get(app.applicationComponent) as dagger.internal.Provider<*>).get() as app.data.DataManager
        val details = runBlocking { dataManager.getIssueDetails("2001", (activity as BaseActivity).loginHelper) }
        app.issueLoader.enqueueContentGroup(dataManager.mapIssueDetailsToResult((details as RemoteResult.Success).value, false))
        val db = MpsRoomDb.getInstance(app).openHelper.readableDatabase
        assertTrue(until(60) { db.query("SELECT isFullyDownloaded FROM Issue WHERE id = '2001'").use { it.moveToFirst() && it.getInt(0) == 1 } })
        return activity
    }

    private fun menu(reader: Activity, item: Int) {
        shadowOf(reader).clickMenuItem(R.id.menu_popupmenu)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun until(seconds: Int = 15, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }

    private fun texts(activity: Activity): List<String> = texts(activity.window.decorView)
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
