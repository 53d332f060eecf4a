package extras

import android.content.Intent
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.ui.video.WebVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.HostApp
import start.PlayServices

/** Job 20: the video-cast widget's intent (BUNDLE_VIDEO_URL) plays its url in the web video player; an add-on id the issue lacks plays nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class VideoTest {
    @Test
    fun videoCastUrlOpensThePlayerAndAnUnknownAddonOpensNothing() {
        val main = FromStart.main()
        val url = "https://localhost:8443/video/player.html?guid=v2"
        val video = FromStart.start(Intent(main, VideoActivity::class.java).putExtra("BUNDLE_VIDEO_URL", url))
        val player = FromStart.follow(video, WebVideoActivity::class.java, 10)
        assertEquals(url, player.intent.getStringExtra(WebVideoActivity.BUNDLE_VIDEO_URL))

        val addon = FromStart.start(Intent(main, VideoActivity::class.java).putExtra("BUNLDE_ADDONID", "nope").putExtra("BUNDLE_ISSUE_ID", "2002"))
        FromStart.waitFor(addon, 5) { addon.isFinishing }
        assertTrue(addon.isFinishing)
        assertNull(shadowOf(addon).nextStartedActivity)
    }
}
