package start

import androidx.work.Configuration
import androidx.work.WorkManager
import app.support.AppStateTracker
import at.apa.pdfwlclient.APAWlApp

/**
 * The host's part: the manifest's APAWlApp, with WorkManager initialised before its onCreate, as the work library's
 * startup provider does on a device (Robolectric neither merges that provider's manifest nor starts it first).
 */
class HostApp : APAWlApp() {
    override fun onCreate() {
        // a test that ran before in this JVM set one up for its own app: each app gets its own
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        // Robolectric's process name is not the package name: without this WorkManager takes itself for a secondary process
        // and leaves all work to JobScheduler, which never runs it here
        WorkManager.initialize(this, Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build())
        // Firebase sessions' service is not in this manifest: binding it fails, as for an absent service (Robolectric
        // would hand its client a null binder, and that crash ends the test JVM through Crashlytics)
        org.robolectric.Shadows.shadowOf(this).declareComponentUnbindable(android.content.ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"))
        // a new process: AppStateTracker's process-wide state (the apps of tests that ran before in this JVM, their
        // activities, the foreground) starts empty, so this app's first activity brings it to the foreground (network observed)
        AppStateTracker.getCallbacks.clear()
        AppStateTracker::class.java.getDeclaredField("currentState").apply { isAccessible = true }.set(null, null)
        (AppStateTracker::class.java.getDeclaredField("activityStates").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        super.onCreate()
    }
}
