/*
 * Records statistic events in a local store and uploads them through QuadaNoService, all on one IO
 * coroutine scope. trackEvent applies a one-minute rate check on the caller's thread, then
 * launches a coroutine. Every launched coroutine here takes the order mutex, so stores, property
 * writes, uploads and purges run one at a time. dispatch always purges expired rows before
 * sending.
 */
package app.tracker

import app.dao2.StatisticPayloadDao
import app.dao2.UserPropertyDao
import app.statistics.StatisticDatabases
import app.tracker.config.DatabaseConfig
import app.tracking.UserProperty
import at.apa.quadano.data.model.statisticevent.StatisticEvent
import at.apa.quadano.data.remote.QuadaNoApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import quadano.service.QuadaNoService
import timber.log.Timber

/**
 * The reading-time tracker: stores each event with the user properties in its local database and uploads the
 * stored events to the tracker backend when a batch is full and when the app goes to the background. Events
 * beyond maxEventsPerMinute within one minute are dropped; stored events older than retentionDays are deleted.
 */
class StatsTracker(private val config: DatabaseConfig) {
    private val database = StatisticDatabases.createDatabase(config.driver)
    private val payloadDao = StatisticPayloadDao(database)
    private val service = QuadaNoService(config, payloadDao, UserPropertyDao(database), QuadaNoApiService(config))
    /**
     * With a SupervisorJob, one failing launch does not cancel the scope, so later calls can still
     * launch work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val order = Mutex()
    /**
     * Acceptance times in milliseconds, oldest first, for the trailing minute. Reads and writes
     * happen only inside synchronized blocks on this deque.
     */
    private val recentEvents = ArrayDeque<Long>()

    fun trackEvent(event: StatisticEvent): Job? {
        val now = System.currentTimeMillis()
        synchronized(recentEvents) {
            // Removing timestamps that are at least 60 s old leaves the count of events accepted
            // in the trailing minute.
            while (recentEvents.isNotEmpty() && now - recentEvents.first() >= 60_000) recentEvents.removeFirst()
            // Example: with maxEventsPerMinute at 100 and 100 events accepted in the last 59 s,
            // the next call stores nothing and returns null. Calls pass again once the oldest
            // timestamp is 60 s old.
            if (recentEvents.size >= config.maxEventsPerMinute) {
                Timber.w("StatsTracker -> more than ${config.maxEventsPerMinute} events a minute, event dropped")
                return null
            }
            recentEvents.addLast(now)
        }
        return scope.launch {
            order.withLock {
                service.trackStatisticEventLocally(event)
                // The count includes the event just stored. With sendBatchSize at 10, the tenth
                // stored payload starts an upload while the lock is still held.
                if (payloadDao.getAllPayloads().size >= config.sendBatchSize) dispatch()
            }
        }
    }

    fun setUserProperty(userProperty: UserProperty): Job = scope.launch { order.withLock { service.setUserProperty(userProperty) } }

    fun onAppBackground(): Job = scope.launch { order.withLock { dispatch() } }

    fun onAppForeground(): Job = scope.launch { order.withLock { deleteExpired() } }

    private suspend fun dispatch() {
        deleteExpired()
        if (config.enableSendLogs) Timber.d("StatsTracker -> sending stored events to ${config.api.baseUrl}")
        service.dispatchStatisticEventsToBackend()
    }

    private suspend fun deleteExpired() {
        // The Long literal makes the product a Long. For example, 30 days give 2,592,000,000 ms,
        // which is above Int's maximum.
        val oldest = System.currentTimeMillis() - config.retentionDays * 86_400_000L
        val expired = payloadDao.getAllPayloads().filter { it.timestampUnixMillis < oldest }.map { it.id }
        if (expired.isNotEmpty()) payloadDao.deleteByIds(*expired.toLongArray())
    }
}
