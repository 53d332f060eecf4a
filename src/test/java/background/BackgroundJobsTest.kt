/*
 * Runs the full app from its start under Robolectric to drive push messages, background issue
 * downloads, deeplinks, statistics work and automatic deletion. Work is observed through
 * WorkManager's unique work names, and issue state through the app's database helper. FromStart
 * builds and leaves the main screen, and it polls conditions with a timeout. Because of this, each
 * test ends with leave() so that the next test's app receives the collectors.
 */
package background

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.widget.TextView
import android.os.Looper
import androidx.core.os.bundleOf
import org.junit.After
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import java.io.File
import java.time.Duration
import at.apa.external.statistic.shared.StatsEvent
import app.stats.wrapper.ArticleStatsEvent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import com.google.android.material.bottomnavigation.BottomNavigationView
import extras.FromStart
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker
import at.apa.pdfwlclient.gcm.MyFirebaseMessagingService
import at.apa.pdfwlclient.whitelabel.R
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import start.Device
import start.HostApp
import start.PlayServices

/** Push with the background download it starts, deeplinks and statistics, each from the program's start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class BackgroundJobsTest {
    /**
     * A getter rather than a stored value, so each test reads the application that Robolectric
     * created for it.
     */
    private val app get() = RuntimeEnvironment.getApplication() as APAWlApp
    private val workManager get() = WorkManager.getInstance(app)

    // Robolectric binds no Firebase sessions service: its client throws on a background thread at each switch to the
    // background, which would end the test JVM. Print it instead.
    init { Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in $t: $e") } }

    /**
     * Built on first use only. Its dataManager is the way the tests reach the issue database.
     */
    private val service by lazy { Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get() }
    private fun readable(id: String) = runBlocking { service.dataManager.databaseHelper.isIssueReadable(id) }
    /**
     * Reads the first WorkInfo under that unique name, or null when nothing was ever enqueued
     * under it.
     */
    private fun state(name: String) = workManager.getWorkInfosForUniqueWork(name).get().firstOrNull()?.state
    /**
     * Sends the pairs as the RemoteMessage's bundle, the same shape that Firebase delivers.
     */
    private fun push(vararg data: Pair<String, String>) = service.onMessageReceived(RemoteMessage(bundleOf(*data)))
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.size

    /** The main screen is left (its deeplink and push collectors stop) so that the next test's app gets them. */
    @After
    fun leave() = FromStart.leave()

    /**
     * content-available marks the push as a silent background push, and iId names the issue it
     * should download.
     */
    private fun backgroundPush(id: String) = push("content-available" to "1", "iId" to id, "message" to "Neue Ausgabe")

    /** The device loses its network and gets it back, as Android tells the app's network callbacks. */
    private fun online(network: Network, up: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setDefaultNetworkActive(up)
        // Each registered callback hears onAvailable or onLost, so the app reacts as it would to a
        // real network change.
        shadowOf(connectivity).networkCallbacks.forEach { if (up) it.onAvailable(network) else it.onLost(network) }
    }

    /**
     * Reads the flag straight from the Room database. A missing row counts as not downloaded
     * because moveToFirst fails.
     */
    private fun fullyDownloaded(id: String) = MpsRoomDb.getInstance(app).openHelper.readableDatabase
        .query("SELECT isFullyDownloaded FROM Issue WHERE id = ?", arrayOf(id)).use { it.moveToFirst() && it.getInt(0) == 1 }

    /** An issue download under way stops when the device goes offline and ends, readable, when the network returns. */
    @Test
    fun anIssueDownloadStoppedOfflineResumesWhenTheNetworkReturns() = FromStart.operator("zipDelayMillis", 400, 0) {
        // The operator block sets zipDelayMillis before the app starts.
        val main = FromStart.main()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
        assertTrue(FromStart.waitFor(30) { "Wochenblatt" in FromStart.texts(main.window.decorView) })
        // Registers 100,000 total, free and available blocks for the files directory, so the
        // download's space check finds room.
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        val all = FromStart.views(main.window.decorView)
        // the row's second issue, 2001 (the newest, 2002, is the push test's)
        all.drop(all.indexOfFirst { it is TextView && it.text.toString() == "Wochenblatt" }).filter { it.id == R.id.issue_container }[1].performClick()
        assertTrue(FromStart.waitFor(30) { app.issueLoader.isRunning })
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetwork!!
        online(network, false)
        assertTrue(FromStart.waitFor(10) { !app.issueLoader.isRunning })
        // The condition is never true, so this simply waits the full 3 seconds, and its result is
        // ignored.
        FromStart.waitFor(3) { false } // the ZIPs still queued stay where they are
        assertTrue(!app.issueLoader.isRunning && !fullyDownloaded("2001"))
        online(network, true)
        assertTrue(FromStart.waitFor(60) { fullyDownloaded("2001") })
        // Collects the names of the page_ files stored under the issue's download folder.
        val stored = File(main.getExternalFilesDir(null), "Download/issues/2001").walk().map { it.name }.filter { it.startsWith("page_") }.toList()
        // The count of .xml files must equal the count of .pdf files; on failure the file list is
        // shown.
        assertEquals(stored.toString(), stored.count { it.endsWith(".xml") }, stored.count { it.endsWith(".pdf") }) // each page's PDF
        assertTrue(readable("2001"))
    }

    @Test
    fun aBackgroundPushDownloadsTheIssueAndAnAlertIsShown() {
        FromStart.main()
        // Without iId no worker is enqueued, so the unique work has no state.
        push("content-available" to "1", "message" to "Ohne Ausgabe") // no iId: dropped
        assertEquals(null, state("BackgroundPushWorker"))
        push("notifType" to "messageType", "message" to "Hallo")
        // Remembers the notification count, so that a later notification can be told apart.
        val shown = notifications()
        assertTrue(shown > 0)
        backgroundPush("2002")
        // Both parts are needed: the worker has to succeed and the issue also has to be readable
        // in the database.
        assertTrue(FromStart.waitFor(120) { state("BackgroundPushWorker") == WorkInfo.State.SUCCEEDED && readable("2002") })
        assertTrue(FromStart.waitFor(20) { notifications() > shown }) // "downloaded"
        // a tap on the message's notification opens the app, whose main screen shows the message
        val message = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .first { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "Hallo" }
        // Starts the intent that the notification's PendingIntent wraps, then follows it until
        // MainActivity is running.
        FromStart.follow(FromStart.start(shadowOf(message.contentIntent).savedIntent), MainActivity::class.java)
        assertTrue(FromStart.waitFor(20) { ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Hallo" } })
    }

    /**
     * Searches depth-first through each fragment's child fragments, because the sheet can sit
     * inside another fragment.
     */
    private fun sheet(fragments: List<Fragment>): IssueBottomSheetFragment? =
        fragments.firstNotNullOfOrNull { it as? IssueBottomSheetFragment ?: sheet(it.childFragmentManager.fragments) }

    @Test
    fun anIssueDeeplinkShowsTheIssueAndABadOneIsIgnored() {
        val main = FromStart.main("https://links.live.example/epaper?action=redeem") // no token: ignored
        // waitFor returns false when no activity is started within 3 seconds, which is what the
        // negation expects.
        assertTrue(!FromStart.waitFor(3) { shadowOf(main).nextStartedActivity != null }) // no voucher screen
        leave() // the user leaves the app for the next link
        // Opens issue 1003 with a page position of 2. The test only checks that the issue sheet
        // appears.
        val issue = FromStart.main("https://links.live.example/epaper?action=openIssue&issueId=1003&pagePosition=2")
        assertTrue(FromStart.waitFor(60) { sheet(issue.supportFragmentManager.fragments) != null })
    }

    @Test
    fun theIssueSheetsDownloadButtonOpensTheIssueInThePdfReader() {
        val main = FromStart.main("https://links.live.example/epaper?action=openIssue&issueId=2003")
        // The fragment alone is not enough: the button lives in its dialog, so the test waits
        // until that dialog exists.
        assertTrue(FromStart.waitFor(60) { sheet(main.supportFragmentManager.fragments)?.dialog != null })
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000) // room for the issue
        sheet(main.supportFragmentManager.fragments)!!.dialog!!.findViewById<android.view.View>(R.id.positive_button).performClick()
        var next: Intent? = null
        // also captures the started intent in next while the condition reports it.
        assertTrue(FromStart.waitFor(60) { shadowOf(main).nextStartedActivity?.also { next = it } != null })
        assertEquals(PdfActivity::class.java.name, next!!.component!!.className)
        assertEquals("2003", next!!.getStringExtra("BUNDLE_ISSUE_ID"))
        // Once the reader has opened, the issue is also marked readable.
        assertTrue(readable("2003"))
    }

    @Test
    fun consentAndIssueDownloadEventsReachTheBackend() {
        FromStart.main()
        // The consent worker for this setting has to succeed before events are sent.
        assertTrue(FromStart.waitFor(30) { state(PostDsgvoPermissionWorker.getWorkTag("statistics_firebase_enabled")) == WorkInfo.State.SUCCEEDED })
        app.statsManager.logStatsWrapper(ArticleStatsEvent(StatsEvent.IssueDownloadBegins, "1006"))
        app.statsManager.logStatsWrapper(ArticleStatsEvent(StatsEvent.IssueDownloadBegins, "9999")) // unknown to the backend: retried
        // createTag forms the unique work name from the event type and the issue id.
        assertTrue(FromStart.waitFor(30) { state(StatsEventWorker.createTag("ISSUE_DOWNLOAD_BEGIN", "1006")) == WorkInfo.State.SUCCEEDED })
        // tried once and enqueued again
        val retried = { workManager.getWorkInfosForUniqueWork(StatsEventWorker.createTag("ISSUE_DOWNLOAD_BEGIN", "9999")).get().first() }
        // An attempt count above zero together with ENQUEUED means the work ran, failed and was
        // queued again.
        assertTrue(FromStart.waitFor(30) { retried().runAttemptCount > 0 && retried().state == WorkInfo.State.ENQUEUED })
    }

    @Test
    @Config(instrumentedPackages = ["androidx.work"]) // its scheduler then reads the looper's clock, which idleFor advances
    fun automaticDeletionSwitchedOnRemovesTheOldestDownloadedIssue() {
        FromStart.main()
        backgroundPush("2001")
        assertTrue(FromStart.waitFor(120) { state("BackgroundPushWorker") == WorkInfo.State.SUCCEEDED && readable("2001") })
        backgroundPush("2002")
        assertTrue(FromStart.waitFor(120) { state("BackgroundPushWorker") == WorkInfo.State.SUCCEEDED && readable("2002") })
        // stored settings with no screen of their own: the guidance's gate (30 downloaded issues) and the issues kept (7)
        app.preferencesHelper.setAutomaticdeletionLastGate(2)
        app.preferencesHelper.settingsAutomaticDeletionNumber = 1
        // Leaves the main screen so that the next main() is a fresh start, which is when the offer
        // is checked.
        leave()
        val main = FromStart.main() // the start offers automatic deletion
        val sheet = { main.supportFragmentManager.findFragmentByTag("UserGuidanceBottomSheetFragment") as UserGuidanceBottomSheetFragment? }
        val shown = FromStart.waitFor(20) { sheet()?.dialog?.isShowing == true } // its content is the dialog's
        // On failure the message lists the fragments that are present.
        assertTrue(main.supportFragmentManager.fragments.toString(), shown)
        sheet()!!.requireDialog().findViewById<android.view.View>(R.id.positive_button).performClick()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(PreferenceActivity::class.java.name, settings.component!!.className)
        // setup takes the settings screen through to resumed with the intent it was sent, and this
        // is where the deletion work gets enqueued.
        Robolectric.buildActivity(PreferenceActivity::class.java, settings).setup()
        assertTrue(FromStart.waitFor(10) { state("StartAutomaticDeletionWorker") == WorkInfo.State.ENQUEUED })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)) // the worker's first run is 5 minutes later
        val gone = FromStart.waitFor(60) { !readable("2001") }
        assertTrue(workManager.getWorkInfosForUniqueWork("StartAutomaticDeletionWorker").get().toString(), gone)
        // On failure the message lists the issue ids that remain.
        assertTrue(runBlocking { service.dataManager.databaseHelper.getAllIssueIds() }.toString(), readable("2002"))
    }
}
