package extras

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import at.apa.pdfreader.adapter.item.PDFDocumentView
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import start.Device

/** Runs the app from its launcher intent as a user would: consent "Accept all", on to the main screen. */
object FromStart {
    fun idle(activity: Activity, millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        do { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } while (System.currentTimeMillis() < end)
    }

    /** Idles the main looper until [done] holds (or [seconds] pass). */
    fun waitFor(activity: Activity, seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) idle(activity, 100)
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Follows the started activities until one of [type] is on screen (or [seconds] pass). */
    fun <T : Activity> follow(from: Activity, type: Class<T>, seconds: Int = 30): T {
        var activity = from
        val end = System.currentTimeMillis() + seconds * 1000
        while (!type.isInstance(activity) && System.currentTimeMillis() < end) {
            idle(activity, 50)
            activity.findViewById<View>(R.id.privacy_acceptall)?.takeIf { it.isShown }?.performClick()
            val next = shadowOf(activity).nextStartedActivity
            if (next?.component?.packageName == activity.packageName) activity = start(next)
        }
        @Suppress("UNCHECKED_CAST")
        return activity as T
    }

    fun main(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return follow(splash, MainActivity::class.java)
    }

    /** The device's network, reported to the network callbacks the app registered, as Android does on registering them. */
    fun online(activity: Activity) {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        idle(activity)
    }

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Taps the [index]th issue (newest first) of the Issues tab's row titled [row]; the device has room for its download. */
    fun tapIssue(main: MainActivity, row: String, index: Int = 0) {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
        waitFor(main, 30) { row in texts(main.window.decorView) }
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        val all = views(main.window.decorView)
        all.drop(all.indexOfFirst { it is TextView && it.text.toString() == row }).filter { it.id == R.id.issue_container }[index].performClick()
    }

    /** Scrolls the dashboard to its widget [widgetId] and taps its item that shows [title]. */
    fun tapWidgetItem(main: MainActivity, widgetId: Int, title: String) {
        val widget = main.findViewById<View>(widgetId)
        (main.findViewById<View>(R.id.dashboard).parent as ScrollView).scrollTo(0, widget.top)
        waitFor(main, 60) { texts(widget).any { title in it } }
        views(widget).last { it.hasOnClickListeners() && texts(it).any { title in it } }.performClick()
    }

    /** Taps the PDF reader's shown page at half its width and [y] (relative) of its height until it starts an activity; returns its intent. */
    fun tapPage(pdf: Activity, y: Float): Intent {
        var next: Intent? = null
        waitFor(pdf) {
            val page = views(pdf.window.decorView).filterIsInstance<PDFDocumentView>().firstOrNull { IntArray(2).also(it::getLocationOnScreen)[0] == 0 }
                ?: return@waitFor false
            val r = page.getDrawableRect(page.imageMatrix) ?: return@waitFor false
            val (x, yy) = r.centerX() to r.top + y * r.height()
            val t = SystemClock.uptimeMillis()
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, yy, 0))
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, yy, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            shadowOf(pdf).nextStartedActivity?.also { next = it } != null
        }
        return next!!
    }

    /** Logs in on the auth view's web page (its form sends the app its login action); at the subscription's device limit the user frees the oldest device. */
    fun login(auth: Activity, username: String, password: String) {
        val web = auth.findViewById<WebView>(R.id.webView)
        val page = shadowOf(web).lastLoadedUrl
        val login = URL(page.substringBefore("?") + "/login?username=$username&password=$password").openConnection() as HttpURLConnection
        login.instanceFollowRedirects = false
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(login.getHeaderField("Location"))
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        waitFor(auth) { auth.isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        waitFor(auth) { auth.isFinishing }
    }
}
