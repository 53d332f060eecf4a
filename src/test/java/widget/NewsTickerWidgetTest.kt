/*
 * Drives the app under Robolectric from its launcher activity through the privacy consent, then
 * tests the widget configuration screen. startThroughPrivacy follows each activity the app starts
 * until one shows the accept-all button, clicks it and waits for that activity to finish.
 * idleUntil is the polling loop both parts rely on. The test binds two widgets, checks that the
 * config screen closes when no widget id is given, picks a channel for widget 7, and waits for the
 * shared widget state to hold that channel's items.
 */
package widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.appwidget.WidgetReceiver
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.Device
import start.HostApp
import start.PlayServices

/** Runs the app from its start until the privacy consent is accepted (settings loaded, consent given). */
fun startThroughPrivacy(): APAWlApp {
    val app = RuntimeEnvironment.getApplication()
    Device.prepare(app)
    var a: Activity = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    // On each pass where the button is not yet shown, the activity the current one has launched
    // (if any) becomes current, and the lambda returns false so polling goes on; the button is
    // always looked up on whichever activity is current.
    idleUntil { a.findViewById<View>(R.id.privacy_acceptall) != null || run {
        shadowOf(a).nextStartedActivity?.let { a = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get() }
        false } }
    a.findViewById<View>(R.id.privacy_acceptall).performClick()
    // On timeout idleUntil returns without failing, so the app can come back even if the consent
    // activity never finished.
    idleUntil { a.isFinishing }
    return app as APAWlApp
}

/**
 * Runs queued main-looper work, then checks done, every 100 ms until done is true or the seconds
 * have passed. With the default of 20 that is about 200 passes. On timeout it just returns, so the
 * caller's later assertions are what fail.
 */
fun idleUntil(seconds: Int = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(100)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
/** The widget's config screen (as the launcher opens it) lists the channels; the chosen one is saved and its items shown. */
class NewsTickerWidgetTest {
    @Test
    fun configuredWidgetShowsItsChannelsItems() {
        val app = startThroughPrivacy()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Widget ids 7 and 8 are bound to the app's WidgetReceiver so that the config screen finds
        // them; only 7 is configured below.
        listOf(7, 8).forEach { widgets.addBoundWidget(it, AppWidgetProviderInfo().apply { provider = ComponentName(app, WidgetReceiver::class.java) }) }
        // Without EXTRA_APPWIDGET_ID the config activity is already finishing right after setup.
        assertTrue(Robolectric.buildActivity(WidgetConfigActivity::class.java, Intent()).setup().get().isFinishing) // no widget id
        val config = Robolectric.buildActivity(WidgetConfigActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get()
        val list = config.findViewById<RecyclerView>(R.id.channels_rv)
        // Channels arrive asynchronously, so the list is polled until its adapter holds at least
        // one item.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A holder is created and bound by hand at position 1, the second channel, so no layout
        // pass is needed; clicking it chooses that channel, after which the result code must be
        // RESULT_OK.
        adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 1) }.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(config).resultCode)
        val helper = config.widgetStateHelper
        // The entry for widget 7 becomes a ChannelState only once the chosen channel's items have
        // loaded.
        idleUntil { helper.scope.value[7] is WidgetState.ChannelState }
        val state = helper.scope.value[7] as WidgetState.ChannelState
        assertTrue(state.newsItems.size > 1)
        // The channel in the state must also be the one stored for widget 7.
        assertEquals(state.currentChannel.guid, helper.loadChannel(7)?.guid)
    }
}
