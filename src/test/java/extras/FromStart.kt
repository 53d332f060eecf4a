package extras

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.prefs.AppConfig
import at.apa.pdfreader.adapter.item.PDFDocumentView
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import start.Device
import java.util.UUID

/** Runs the app from its launcher intent as a user would: consent "Accept all", on to the main screen. */
object FromStart {
    fun idle(activity: Activity, millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        do { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } while (System.currentTimeMillis() < end)
    }

    /** Idles the main looper until [done] holds (or [seconds] pass); whether it holds. */
    fun waitFor(seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return true
    }

    fun waitFor(activity: Activity, seconds: Int = 20, done: () -> Boolean): Boolean = waitFor(seconds, done)

    /** The activities started here, each with its controller (see [leave]). */
    private val started = mutableListOf<ActivityController<Activity>>()

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        started.removeAll { it.get().application !== RuntimeEnvironment.getApplication() } // a former test's app
        started += controller
        return controller.setup().get()
    }

    /** The user leaves the app: each of its activities still in the foreground is paused and stopped. */
    fun leave() {
        started.filter { (it.get() as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }.forEach { it.pause().stop() }
        started.clear()
    }

    /** Follows the started activities until one of [type] is on screen (or [seconds] pass). */
    fun <T : Activity> follow(from: Activity, type: Class<T>, seconds: Int = 30): T {
        var activity = from
        val end = System.currentTimeMillis() + seconds * 1000
        while (!type.isInstance(activity) && System.currentTimeMillis() < end) {
            idle(activity, 50)
            val next = shadowOf(activity).nextStartedActivity
            if (next?.component?.packageName == activity.packageName) activity = start(next)
            else if (!activity.isFinishing) activity.findViewById<View>(R.id.privacy_acceptall)?.takeIf { it.isShown }?.performClick()
        }
        @Suppress("UNCHECKED_CAST")
        return activity as T
    }

    /**
     * Starts the launcher activity, or with [uri] the app's activity for that link as the device opens it (VIEW, browsable);
     * with [ownDevice] on a device of its own (the backend keeps a device's vouchers, region and login by its id).
     */
    fun launch(uri: String? = null, ownDevice: Boolean = false): Activity {
        // Firebase sessions' background thread throws under the host (no session service bound); it must not end the JVM
        Thread.setDefaultUncaughtExceptionHandler { t, e -> println("uncaught in $t: $e") }
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        if (ownDevice) Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString().takeLast(16))
        val pm = app.packageManager
        return start(if (uri == null) pm.getLaunchIntentForPackage(app.packageName)!! else
            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
                .let { it.setClassName(app, pm.resolveActivity(it, 0)!!.activityInfo.name) })
    }

    /** [launch], then on through the consent's "Accept all" to the main screen. */
    fun main(uri: String? = null, ownDevice: Boolean = false): MainActivity = follow(launch(uri, ownDevice), MainActivity::class.java)

    /** Sets the backend's operator switch [key] to [value] for [test], then to [after] (PATCH /admin/client). */
    fun operator(key: String, value: Any, after: Any, test: () -> Unit) {
        fun set(v: Any) = OkHttpClient().newCall(Request.Builder().url(AppConfig(RuntimeEnvironment.getApplication()).backendUrl + "/admin/client")
            .patch("{\"$key\": $v}".toRequestBody()).build()).execute().use { check(it.isSuccessful) }
        set(value)
        try { test() } finally { set(after) }
    }

    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the [index]th issue (newest first) of the Issues tab's row titled [row]; the device has room for its download. */
    fun tapIssue(main: MainActivity, row: String, index: Int = 0) {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
        idle(main) // the tab's fragment replaces the dashboard, whose tiles show the same issues
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        val tiles = { views(main.window.decorView).let { all -> all.drop(all.indexOfFirst { it is TextView && it.isShown && it.text.toString() == row }).filter { it.id == R.id.issue_container } } }
        waitFor(main, 30) { row in texts(main.window.decorView) && tiles().size > index }
        tiles()[index].performClick()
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
            // a tap's link may open its screen only after a lookup off the main thread: one tap, one start
            waitFor(5) { shadowOf(pdf).nextStartedActivity?.also { next = it } != null }
        }
        return next!!
    }

    /** The page navigates to [url], as a tap on a link does. */
    fun navigate(web: WebView, url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    /** Logs in on the auth view's web page (its form sends the app its login action); at the subscription's device limit the user frees the oldest device. */
    fun login(auth: Activity, username: String, password: String) {
        val web = auth.findViewById<WebView>(R.id.webView)
        val page = shadowOf(web).lastLoadedUrl
        val login = URL(page.substringBefore("?") + "/login?username=$username&password=$password").openConnection() as HttpURLConnection
        login.instanceFollowRedirects = false
        navigate(web, login.getHeaderField("Location"))
        // the device limit's dialog, not the latest one (the splash's feedback dialog can come after it)
        val limit = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing &&
            it.findViewById<TextView>(android.R.id.message)?.text == auth.getString(R.string.error_subscriptionusedontoomanydevices) } }
        waitFor(auth) { auth.isFinishing || limit() != null }
        limit()?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        waitFor(auth) { auth.isFinishing }
    }
}
