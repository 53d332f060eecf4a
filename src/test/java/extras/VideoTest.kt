/*
 * From the main screen, taps the dashboard widget's video-cast item by its title, follows it to
 * the video screen and from there to the web video player. It then checks that the player's URL
 * extra ends with the player path for guid vid1.
 */
package extras

import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.ui.video.WebVideoActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.HostApp
import start.PlayServices

/** The dashboard's video-cast item opens the video screen with its url, which plays it in the web video player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class VideoTest {
    @Test
    fun videoCastItemOpensThePlayer() {
        val main = FromStart.main()
        FromStart.tapWidgetItem(main, R.id.widget_videocast, "Brückeneröffnung im Video")
        val video = FromStart.follow(main, VideoActivity::class.java)
        // The video screen starts the player itself, so the follow waits for that intent, with a
        // limit of 10.
        val player = FromStart.follow(video, WebVideoActivity::class.java, 10)
        assertTrue(player.intent.getStringExtra(WebVideoActivity.BUNDLE_VIDEO_URL)!!.endsWith("/video/player?guid=vid1"))
    }
}
