package extras

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.prefs.AppConfig
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
}
