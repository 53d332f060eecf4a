/*
 * Application class that builds the dependency graph, then starts stats, Firebase, app-state
 * tracking and a connection-state collector. onCreate plants logging first, builds the component
 * and injects the app, and only then runs startBackgroundWork, because that step reads the
 * lateinit fields. App-state callbacks switch network observation, stats, events and the issue
 * loader's download mode together. They also cancel or restart the single startupJob. That job
 * collects distinct connection states and either lets the loader download or stops it.
 */
package at.apa.pdfwlclient

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import android.util.Log

import app.di.AppModule
import app.injection2.AppComponent
import app.injection2.ServiceInjector
import app.issue.parser.IssueDownloadLoader
import app.prefs.AppPreferences
import app.stats.wrapper.StatsManager
import app.support.AppStateTracker
import app.support.ContextHelper
import app.support.CrashlyticsHelper

import billing.BillingManager

import events.AppEventBus
import events.ConnectionMonitor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import logging.TimberFileLoggerTree

import network.NetworkHelper

import timber.log.Timber

/**
 * Connection-state collection runs while the app is in the foreground.
 */
open class APAWlApp : Application(), AppStateTracker.AppStateCallback {
    companion object {
        /**
         * Gets the instance.
         *
         * @param context The context
         * @return The instance
         */
        fun getInstance(context: Context): APAWlApp {
            // The cast throws ClassCastException if the application context is of another type.
            return context.applicationContext as APAWlApp
        }

        /**
         * Written only by initLogging, so it reads false until onCreate has run.
         */
        private var debugMode: Boolean = false

        /** True in a debuggable build; set by initLogging. */
        fun isDebugMode(): Boolean = debugMode
    }

    lateinit var billingManager: BillingManager

    lateinit var networkHelper: NetworkHelper

    lateinit var issueLoader: IssueDownloadLoader

    lateinit var preferencesHelper: AppPreferences

    lateinit var statsManager: StatsManager

    lateinit var firebaseUtil: CrashlyticsHelper

    lateinit var applicationComponent: ServiceInjector
    /**
     * A null value means no collection is running; startConnectionStateJob uses this as its guard
     * against launching a second collector.
     */
    private var startupJob: Job? = null

    /**
     * Background cancels the connection-state job; foreground starts it again.
     */
    override fun onAppStateChanged(appState: AppStateTracker.AppState) {
        // Both branches switch the same set of collaborators in opposite directions. Only the
        // background branch also resets the accessibility dialog session flag to false.
        when (appState) {
            AppStateTracker.AppState.FOREGROUND -> {
                Timber.i("# onAppStateChanged foreground")
                networkHelper.startObservingNetwork()
                startConnectionStateJob()
                AppEventBus.post(AppEventBus.ForegroundEvent(active = true))
                statsManager.onAppForeground()
                issueLoader.changeToForegroundDownload()
            }
            AppStateTracker.AppState.BACKGROUND -> {
                Timber.i("# onAppStateChanged background")
                networkHelper.stopObservingNetwork()
                AppEventBus.post(AppEventBus.ForegroundEvent(active = false))
                // Cancelling and clearing the job lets the next FOREGROUND call launch a fresh
                // collector.
                cancelStartupJob()
                statsManager.onAppBackground()
                preferencesHelper.setAccessibilityDialogSessionFlag(false)
                issueLoader.changeToBackgroundDownload()
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Runs first so Timber calls made during injection and startup are recorded.
        initLogging()


        applicationComponent = AppComponent.builder()
            .appModule(AppModule(this))
            .build()

        applicationComponent.injectApp(this)
        // Must follow injectApp, because it uses statsManager and firebaseUtil, and its connection
        // job uses issueLoader.
        startBackgroundWork()
    }

    override fun onTerminate() {
        super.onTerminate()
        billingManager.endConnection()
    }


    private fun cancelStartupJob() {
        startupJob?.cancel()
        startupJob = null
    }

    private fun startBackgroundWork() {
        statsManager.initFrameworks()

        // App foreground/background state tracker
        val tracker = AppStateTracker.getInstance()
        // The tracker sees every activity lifecycle event and reports foreground and background
        // switches to onAppStateChanged, which addCallbacks registers.
        this.registerActivityLifecycleCallbacks(tracker)
        AppStateTracker.addCallbacks(this)

        // Firebase
        firebaseUtil.initFirebase()
        firebaseUtil.updateCollectionEnabled()

        // Starts collection at launch. A later FOREGROUND callback then finds startupJob set and
        // launches nothing.
        startConnectionStateJob()
    }

    /** Runs from onCreate and again on every foreground switch, after a background switch cancelled it. */
    private fun startConnectionStateJob() {
        // A running job is left alone, so repeated foreground callbacks never stack collectors.
        if (startupJob == null) {
            class ConnectionStateCollector(private val app: APAWlApp) : FlowCollector<ConnectionMonitor.ConnectionState> {
                override suspend fun emit(value: ConnectionMonitor.ConnectionState) {
                    onConnectionStateChanged(value)
                }

                private suspend fun onConnectionStateChanged(state: ConnectionMonitor.ConnectionState) {
                    Timber.d("ConnectionState -> connection state changed - ${state}")
                    // Example: connected but not allowed by policy gives false, so downloading
                    // stops. Both checks true calls setDownloadInBackground(false).
                    val isConnectionAllowedByPolicy = state.isConnected() && state.isDownloadAllowed()
                    if (isConnectionAllowedByPolicy) {
                        app.issueLoader.setDownloadInBackground(false)
                    } else {
                        app.issueLoader.stopDownloading()
                    }
                }
            }
            // A new scope is created on each launch and only its Job is kept, so cancelling
            // startupJob is the only way to end this collection. distinctUntilChanged drops
            // repeated equal states.
            startupJob = CoroutineScope(Dispatchers.Default).launch {
                ConnectionMonitor.observe().distinctUntilChanged().collect(ConnectionStateCollector(this@APAWlApp))
            }
        }
    }

    private class PrefixedDebugTree: Timber.DebugTree() {
        override fun createStackElementTag(element: StackTraceElement): String? {
            // Add line number to tag
            return super.createStackElementTag(element) + ":" + element.lineNumber
        }

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Example: a message "text" is logged as "# [1234/1240] text", with process and thread
            // ids.
            super.log(priority, tag, "# [${Process.myPid()}/${Process.myTid()}] $message", t)
        }
    }

    protected fun initLogging() {
        // debugMode follows the debuggable flag alone. A debuggable build, or a true DEVELOPER
        // MODE value in the app's private shared prefs, adds the prefixed logcat tree next to the
        // file logger.
        debugMode = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 ||
                    getSharedPreferences("$packageName.shared_prefs", Context.MODE_PRIVATE)
                        .getBoolean("DEVELOPER MODE", false)) {
            Log.d("APAWlApp", "APAWlApp preDependencyInitialization -> enableLoggingMode and plant TimberFileLoggerTree")
            Timber.plant(PrefixedDebugTree(), TimberFileLoggerTree(ContextHelper.getLogFilePath(this)))
        } else{
            Log.d("APAWlApp", "APAWlApp preDependencyInitialization -> plant TimberFileLoggerTree")
            // Otherwise only the file logger is planted, so release builds log to the file but not
            // to logcat.
            Timber.plant(TimberFileLoggerTree(ContextHelper.getLogFilePath(this)))

        }
    }
}
