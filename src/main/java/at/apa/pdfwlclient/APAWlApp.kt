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
import app.support.SupportHelper

import billing.BillingManager

import events.AppEventBus
import events.ConnectionMonitor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import logging.TimberFileLoggerTree

import network.NetworkHelper

import timber.log.Timber

import wb.h

/**
 * Connection-state collection runs from onCreate until the app first goes to background.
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
            // Throws ClassCastException if the application context is not an APAWlApp.
            return context.applicationContext as APAWlApp
        }

        var isDebugMode: Boolean = false
            private set
    }

    lateinit var billingManager: BillingManager

    lateinit var networkHelper: NetworkHelper

    lateinit var issueLoader: IssueDownloadLoader

    lateinit var preferencesHelper: AppPreferences

    lateinit var statsManager: StatsManager

    lateinit var supportHelper: SupportHelper

    lateinit var firebaseUtil: CrashlyticsHelper

    lateinit var applicationComponent: ServiceInjector
    private var startupJob: Job? = null

    /**
     * Background cancels the connection-state job; the foreground branch does not start it again.
     */
    override fun onAppStateChanged(appState: AppStateTracker.AppState) {
        when (appState) {
            AppStateTracker.AppState.FOREGROUND -> {
                Timber.j("# onAppStateChanged foreground")
                networkHelper.startObservingNetwork()
                AppEventBus.post(AppEventBus.ForegroundEvent(active = true))
                statsManager.onAppForeground2()
                issueLoader.changeToForegroundDownload()
            }
            AppStateTracker.AppState.BACKGROUND -> {
                Timber.j("# onAppStateChanged background")
                networkHelper.stopObservingNetwork()
                AppEventBus.post(AppEventBus.ForegroundEvent(active = false))
                cancelStartupJob()
                statsManager.onAppBackground2()
                // Reset on every background switch, so the flag lasts one foreground period.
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
        // Runs before injection so that logging from injected components reaches the planted
        // trees.
        initLogging()


        applicationComponent = AppComponent.builder()
            .appModule(AppModule(this))
            .build()

        // Fills the lateinit fields; touching any of them before this line throws
        // UninitializedPropertyAccessException.
        applicationComponent.injectApp(this)
        // Needs the injected statsManager, firebaseUtil and issueLoader, so it must follow
        // injectApp.
        startBackgroundWork()
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android never calls onTerminate on production devices, so this call is not a reliable
        // cleanup path.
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
        this.registerActivityLifecycleCallbacks(tracker)
        AppStateTracker.addCallbacks(this)

        // Firebase
        firebaseUtil.initFirebase()
        firebaseUtil.updateCollectionEnabled()

        // Ensures only one collector job exists at a time.
        if (startupJob == null) {
            class ConnectionStateCollector(private val app: APAWlApp) : FlowCollector<ConnectionMonitor.ConnectionState> {
                override suspend fun emit(value: ConnectionMonitor.ConnectionState) {
                    onConnectionStateChanged(value)
                }

                private suspend fun onConnectionStateChanged(state: ConnectionMonitor.ConnectionState) {
                    Timber.a("ConnectionState -> connection state changed - ${state}")
                    // Downloading continues only when connected and downloads are allowed; any
                    // other state stops it.
                    val isConnectionAllowedByPolicy = state.isConnected() && state.isDownloadAllowed()
                    if (isConnectionAllowedByPolicy) {
                        app.issueLoader.setDownloadInBackground(true)
                    } else {
                        app.issueLoader.stopDownloading()
                    }
                }
            }
            // This scope is tied to no lifecycle; only cancelStartupJob stops it.
            startupJob = CoroutineScope(Dispatchers.Default).launch {
                h.w(ConnectionMonitor.observe()).collect(ConnectionStateCollector(this@APAWlApp))
            }
        }
    }

    private class PrefixedDebugTree: Timber.DebugTree() {
        override fun createStackElementTag(element: StackTraceElement): String? {
            // Add line number to tag
            return super.createStackElementTag(element) + ":" + element.lineNumber
        }

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Produces messages such as "# [1234/1240] text", using process and thread ids.
            super.log(priority, tag, "# [${Process.myPid()}/${Process.myTid()}] $message", t)
        }
    }

    protected fun initLogging() {
        // Debuggable builds, or the "DEVELOPER MODE" preference set to true, also get the debug
        // tree.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 ||
                    getSharedPreferences("$packageName.shared_prefs", Context.MODE_PRIVATE)
                        .getBoolean("DEVELOPER MODE", false)) {
            Log.d("APAWlApp", "APAWlApp preDependencyInitialization -> enableLoggingMode and plant TimberFileLoggerTree")
            Timber.plant(PrefixedDebugTree(), TimberFileLoggerTree(ContextHelper.getLogFilePath(this)))
        } else{
            Log.d("APAWlApp", "APAWlApp preDependencyInitialization -> plant TimberFileLoggerTree")
            Timber.r(TimberFileLoggerTree(ContextHelper.getLogFilePath(this)))

        }
    }
}
