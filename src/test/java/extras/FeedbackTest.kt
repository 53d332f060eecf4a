/*
 * The test opens the app from its launcher intent after registering a mail app for mailto SENDTO
 * intents. It jumps the main looper's clock past the splash's timeout and confirms the dialog. It
 * then drains the splash's queue of started intents for the SENDTO one and reads the stream that
 * intent attaches through the content resolver.
 */
package extras

import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import start.Device
import start.HostApp
import start.PlayServices
import java.time.Duration

/** A start still on the splash after 20 s offers feedback; the feedback mail carries the app's log file through the FileProvider. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class FeedbackTest {
    @Test
    fun slowStartOffersAFeedbackMailWithTheLog() {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        // Robolectric's package manager resolves only what a test registers, so without this no
        // activity answers a mailto SENDTO intent.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.mail"; name = "org.mail.Compose" } })
        val splash = FromStart.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // idleFor moves the looper's clock 21 s ahead at once and runs every post delayed up to
        // then, so a 20 s timer fires with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var sent: Intent? = null
        // generateSequence keeps taking nextStartedActivity until it is null, so each intent
        // queued before the SENDTO one is used up and dropped.
        FromStart.waitFor(splash, 10) { generateSequence { shadowOf(splash).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_SENDTO }?.also { sent = it } != null }
        // waitFor's result is ignored here, so a timeout shows up as a null pointer failure on
        // this line.
        val log = sent!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("at.apa.pdfwlclient.whitelabel.provider", log.authority)
        assertTrue(app.contentResolver.openInputStream(log)!!.use { it.readBytes().isNotEmpty() })
    }
}
