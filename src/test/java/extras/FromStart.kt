package extras

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Device
import java.util.UUID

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

    /** The main screen; [ownDevice]: on a device of its own (the backend keeps a device's purchases, vouchers and login by its id). */
    fun main(ownDevice: Boolean = false): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        if (ownDevice) Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString().takeLast(16))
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
}
