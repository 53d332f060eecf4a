package widget

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity
import java.time.Duration
import org.junit.Assert.assertTrue
import androidx.media3.session.MediaSessionService
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.whitelabel.R
import extras.FromStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.HostApp
import start.PlayServices

/** The dashboard's podcast widget opens the podcast's playlist for a subscriber, which lists the feed's episodes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class PodcastPlaylistTest {
    @Test
    fun playlistListsEpisodes() {
        val main = FromStart.main()
        // The host binds the app's playback service when the player connects, as Android would.
        val service = Robolectric.buildService(PlaybackService::class.java).create().get()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(ComponentName(main, PlaybackService::class.java),
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        FromStart.tapWidgetItem(main, R.id.widget_podcast, "Die Woche im Rückblick")
        // the podcast is premium content: a subscriber logs in, and Android hands the auth view's result to the dashboard
        val auth = FromStart.follow(main, AuthActivity::class.java)
        FromStart.login(auth, "abo1001", "sonne123")
        shadowOf(main).receiveResult(auth.intent, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        val a = FromStart.follow(main, AudioPodcastPlaylistActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.audio_recyclerview)
        idleUntil { (list?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Tagblatt zum Hören", a.audioPlayer.currentAudioPlayerObject().title)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        // an episode's info opens its details
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.audio_info).performClick()
        val details = Robolectric.buildActivity(AudioPodcastDetailsActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals("Die Woche im Rückblick", details.findViewById<TextView>(R.id.audio_tv_title).text.toString())
        // a tap on the episode plays the backend's audio in the playback service's player
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val end = System.currentTimeMillis() + 20000
        while (!a.audioPlayer.isPlaying && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue(a.audioPlayer.isPlaying)
    }
}
