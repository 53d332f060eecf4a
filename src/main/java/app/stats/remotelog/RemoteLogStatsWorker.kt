package app.stats.remotelog

import android.util.Log
import app.data.DataManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

/**
 * The remote device log (consent-free): once activated (the backend's settings carry device log credentials) the
 * app's warnings and errors, and the network status changes, are sent to the device log server until deactivated.
 */
class RemoteLogStatsWorker(private val dataManager: DataManager) : StatsWorker() {
    override val statsFramework = StatsFramework.RemoteLog
    override val eventFilterList =
        setOf(StatsEvent.ActivateRemoteLogging, StatsEvent.DeactivateRemoteLogging, StatsEvent.ChangeNetworkStatus)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var tree: Timber.Tree? = null
    /** Sends in flight; what is logged meanwhile (e.g. by the failing call itself) is not sent again. */
    private val sending = AtomicInteger()

    override fun initFramework(isDebug: Boolean): StatsWorker = this

    override fun activateRemoteLogging(statsEventData: StatsEventData) {
        synchronized(this) {
            if (tree == null) tree = RemoteTree().also { Timber.plant(it) }
        }
        send("remote logging activated")
    }

    override fun deactivateRemoteLogging(statsEventData: StatsEventData) {
        send("remote logging deactivated")
        cleanup()
    }

    override fun changeNetworkStatus(statsEventData: StatsEventData) {
        if (tree != null) send("network status changed: ${statsEventData.url ?: ""}")
    }

    override fun cleanup() {
        synchronized(this) {
            tree?.let { Timber.uproot(it) }
            tree = null
        }
    }

    private fun send(message: String) {
        sending.incrementAndGet()
        scope.launch {
            try {
                dataManager.sendRemoteLog(message)
            } finally {
                sending.decrementAndGet()
            }
        }
    }

    private inner class RemoteTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority >= Log.WARN && sending.get() == 0) send("${tag ?: ""}: $message")
        }
    }
}
