package background

import android.app.Activity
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
import org.robolectric.shadows.ShadowStatFs
import at.apa.pdfwlclient.pdfreader.PdfActivity
import start.Device
import start.HostApp
import start.PlayServices

/** Push with the background download it starts, deeplinks and statistics, each from the program's start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class BackgroundJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as APAWlApp
    private val workManager get() = WorkManager.getInstance(app)
    private lateinit var main: ActivityController<Activity>

    // Robolectric binds no Firebase sessions service: its client throws on a background thread at each switch to the
    // background, which would end the test JVM. Print it instead.
    init { Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in $t: $e") } }

    private fun idleUntil(seconds: Int, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }

    /** The launcher (with [uri] as a VIEW intent), privacy "accept all", the main screen. */
    @Suppress("UNCHECKED_CAST")
    private fun toMain(uri: String? = null): Activity {
        leave() // the user leaves the app for the link
        Device.prepare(app)
        val pm = app.packageManager
        val launcher = if (uri == null) pm.getLaunchIntentForPackage(app.packageName)!! else
            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
                .let { it.setClassName(app, pm.resolveActivity(it, 0)!!.activityInfo.name) }
        main = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup()
        var activity: Activity = main.get()
        while (!activity.javaClass.name.endsWith("MainActivity")) {
            var next: Intent? = null
            assertTrue(idleUntil(30) { shadowOf(activity).nextStartedActivity?.also { next = it } != null })
            if (this::main.isInitialized) main.pause().stop() // covered by the next, as on a device
            main = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup()
            activity = main.get()
            val accept = activity.findViewById<android.view.View>(R.id.privacy_acceptall)
            if (accept != null) assertTrue(idleUntil(10) { accept.performClick() })
        }
        return activity
    }

    private val service by lazy { Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get() }
    private fun readable(id: String) = runBlocking { service.dataManager.databaseHelper.isIssueReadable(id) }
    private fun state(name: String) = workManager.getWorkInfosForUniqueWork(name).get().firstOrNull()?.state
    private fun push(vararg data: Pair<String, String>) = service.onMessageReceived(RemoteMessage(bundleOf(*data)))
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.size

    /** The main screen is left (its deeplink and push collectors stop) so that the next test's app gets them. */
    @After
    fun leave() {
        if (this::main.isInitialized && (main.get() as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) main.pause().stop()
    }

    private fun backgroundPush(id: String) = push("content-available" to "1", "iId" to id, "message" to "Neue Ausgabe")

    /** The device loses its network and gets it back, as Android tells the app's network callbacks. */
    private fun online(network: Network, up: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setDefaultNetworkActive(up)
        shadowOf(connectivity).networkCallbacks.forEach { if (up) it.onAvailable(network) else it.onLost(network) }
    }

    private fun fullyDownloaded(id: String) = MpsRoomDb.getInstance(app).openHelper.readableDatabase
        .query("SELECT isFullyDownloaded FROM Issue WHERE id = ?", arrayOf(id)).use { it.moveToFirst() && it.getInt(0) == 1 }

    /** Job 26: an issue download under way stops when the device goes offline and ends, readable, when the network returns. */
    @Test
    fun anIssueDownloadStoppedOfflineResumesWhenTheNetworkReturns() = FromStart.operator("zipDelayMillis", 400, 0) {
        val main = toMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
        assertTrue(idleUntil(30) { "Wochenblatt" in FromStart.texts(main.window.decorView) })
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        val all = FromStart.views(main.window.decorView)
        // the row's second issue, 2001 (the newest, 2002, is the push test's)
        all.drop(all.indexOfFirst { it is TextView && it.text.toString() == "Wochenblatt" }).filter { it.id == R.id.issue_container }[1].performClick()
        assertTrue(idleUntil(30) { app.issueLoader.isRunning })
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetwork!!
        online(network, false)
        assertTrue(idleUntil(10) { !app.issueLoader.isRunning })
        idleUntil(3) { false } // the ZIPs still queued stay where they are
        assertTrue(!app.issueLoader.isRunning && !fullyDownloaded("2001"))
        online(network, true)
        assertTrue(idleUntil(60) { fullyDownloaded("2001") })
        val stored = File(main.getExternalFilesDir(null), "Download/issues/2001").walk().map { it.name }.filter { it.startsWith("page_") }.toList()
        assertEquals(stored.toString(), stored.count { it.endsWith(".xml") }, stored.count { it.endsWith(".pdf") }) // each page's PDF
        assertTrue(readable("2001"))
    }

    @Test
    fun aBackgroundPushDownloadsTheIssueAndAnAlertIsShown() {
        toMain()
        push("content-available" to "1", "message" to "Ohne Ausgabe") // no iId: dropped
        assertEquals(null, state("BackgroundPushWorker"))
        push("notifType" to "messageType", "message" to "Hallo")
        val shown = notifications()
        assertTrue(shown > 0)
        backgroundPush("2002")
        assertTrue(idleUntil(120) { state("BackgroundPushWorker") == WorkInfo.State.SUCCEEDED && readable("2002") })
        assertTrue(idleUntil(20) { notifications() > shown }) // "downloaded"
    }

    private fun sheet(fragments: List<Fragment>): IssueBottomSheetFragment? =
        fragments.firstNotNullOfOrNull { it as? IssueBottomSheetFragment ?: sheet(it.childFragmentManager.fragments) }

    @Test
    fun anIssueDeeplinkShowsTheIssueAndABadOneIsIgnored() {
        val main = toMain("https://links.live.example/epaper?action=redeem") as FragmentActivity // no token: ignored
        assertTrue(!idleUntil(3) { shadowOf(main).nextStartedActivity != null }) // no voucher screen
        val issue = toMain("https://links.live.example/epaper?action=openIssue&issueId=1003&pagePosition=2") as FragmentActivity
        assertTrue(idleUntil(60) { sheet(issue.supportFragmentManager.fragments) != null })
    }

    @Test
    fun theIssueSheetsDownloadButtonOpensTheIssueInThePdfReader() {
        val main = toMain("https://links.live.example/epaper?action=openIssue&issueId=2003") as FragmentActivity
        assertTrue(idleUntil(60) { sheet(main.supportFragmentManager.fragments)?.dialog != null })
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000) // room for the issue
        sheet(main.supportFragmentManager.fragments)!!.dialog!!.findViewById<android.view.View>(R.id.positive_button).performClick()
        var next: Intent? = null
        assertTrue(idleUntil(60) { shadowOf(main).nextStartedActivity?.also { next = it } != null })
        assertEquals(PdfActivity::class.java.name, next!!.component!!.className)
        assertEquals("2003", next!!.getStringExtra("BUNDLE_ISSUE_ID"))
        assertTrue(readable("2003"))
    }

    @Test
    fun consentAndIssueDownloadEventsReachTheBackend() {
        toMain()
        assertTrue(idleUntil(30) { state(PostDsgvoPermissionWorker.getWorkTag("statistics_firebase_enabled")) == WorkInfo.State.SUCCEEDED })
        app.statsManager.logStatsWrapper(ArticleStatsEvent(StatsEvent.IssueDownloadBegins, "1006"))
        app.statsManager.logStatsWrapper(ArticleStatsEvent(StatsEvent.IssueDownloadBegins, "9999")) // unknown to the backend: retried
        assertTrue(idleUntil(30) { state(StatsEventWorker.createTag("ISSUE_DOWNLOAD_BEGIN", "1006")) == WorkInfo.State.SUCCEEDED })
        assertEquals(WorkInfo.State.ENQUEUED, state(StatsEventWorker.createTag("ISSUE_DOWNLOAD_BEGIN", "9999")))
    }

    @Test
    @Config(instrumentedPackages = ["androidx.work"]) // its scheduler then reads the looper's clock, which idleFor advances
    fun automaticDeletionSwitchedOnRemovesTheOldestDownloadedIssue() {
        toMain()
        backgroundPush("2001")
        assertTrue(idleUntil(120) { state("BackgroundPushWorker") == WorkInfo.State.SUCCEEDED && readable("2001") })
        backgroundPush("2002")
        assertTrue(idleUntil(120) { state("BackgroundPushWorker") == WorkInfo.State.SUCCEEDED && readable("2002") })
        // stored settings with no screen of their own: the guidance's gate (30 downloaded issues) and the issues kept (7)
        app.preferencesHelper.setAutomaticdeletionLastGate(2)
        app.preferencesHelper.settingsAutomaticDeletionNumber = 1
        val main = toMain() as FragmentActivity // the start offers automatic deletion
        val sheet = { main.supportFragmentManager.findFragmentByTag("UserGuidanceBottomSheetFragment") as UserGuidanceBottomSheetFragment? }
        val shown = idleUntil(20) { sheet()?.dialog?.isShowing == true } // its content is the dialog's
        assertTrue(main.supportFragmentManager.fragments.toString(), shown)
        sheet()!!.requireDialog().findViewById<android.view.View>(R.id.positive_button).performClick()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(PreferenceActivity::class.java.name, settings.component!!.className)
        Robolectric.buildActivity(PreferenceActivity::class.java, settings).setup()
        assertTrue(idleUntil(10) { state("StartAutomaticDeletionWorker") == WorkInfo.State.ENQUEUED })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)) // the worker's first run is 5 minutes later
        val gone = idleUntil(60) { !readable("2001") }
        assertTrue(workManager.getWorkInfosForUniqueWork("StartAutomaticDeletionWorker").get().toString(), gone)
        assertTrue(runBlocking { service.dataManager.databaseHelper.getAllIssueIds() }.toString(), readable("2002"))
    }
}
