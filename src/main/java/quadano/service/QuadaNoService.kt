/*
 * Saves statistic events locally as JSON payloads that carry the stored user properties, and later
 * sends them to the backend in batches. trackStatisticEventLocally applies every stored user
 * property to the event returned by normalize() and inserts the serialized result with a
 * timestamp. dispatchStatisticEventsToBackend reads all stored payloads and sends them in chunks.
 * It deletes each chunk that was accepted or rejected with a validation error, and keeps the rest
 * for a later run. The mutex lets only one dispatch run read, send and delete at a time.
 */
package quadano.service

import at.apa.quadano.data.model.statisticevent.StatisticEvent
import at.apa.quadano.data.remote.QuadaNoApiException
import at.apa.quadano.data.remote.QuadaNoApiService
import app.tracker.config.DatabaseConfig
import app.dao2.StatisticPayloadDao
import app.dao2.UserPropertyDao
import app.statistics.model.StatisticPayloadModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import logging.Logger
import app.tracking.UserProperty

internal class QuadaNoService(
    private val configuration: DatabaseConfig,
    private val statisticPayloadDao: StatisticPayloadDao,
    private val userPropertyDao: UserPropertyDao,
    private val quadaNoApiService: QuadaNoApiService,
) {
    /**
     * Held for the whole read-send-delete cycle so that two overlapping dispatch calls cannot both
     * read and send the same stored payloads.
     */
    private val mutex = Mutex()

    /**
     * Sets a [userProperty] globally for the statistics service(s).
     */
    suspend fun setUserProperty(userProperty: UserProperty) {
        Logger.info(TAG, "setUserProperty() with user property $userProperty")
        userPropertyDao.insertOrUpdate(userProperty)
    }

    /**
     * Dispatches statistic events to the Statistic Tracker backend.
     */
    suspend fun dispatchStatisticEventsToBackend() =
        coroutineScope {
            Logger.info(TAG, "dispatchStatisticEventsToBackend()")

            // chunked needs a positive size and throws IllegalArgumentException otherwise; for
            // example, 7 payloads with a batch size of 3 go out as chunks of 3, 3 and 1.
            val batchSize = configuration.sendBatchSize
            mutex.withLock {
                val payloads = statisticPayloadDao.getAllPayloads()
                if (payloads.isNotEmpty()) {
                    Logger.info(TAG, "dispatchStatisticEventsToBackend() - All payloads to be sent: $payloads")
                }
                payloads.chunked(batchSize).forEach { payloadBatch ->
                    Logger.info(TAG, "dispatchStatisticEventsToBackend() - Sending payload chunk: $payloadBatch")
                    // Each chunk has its own try, so a failed chunk is logged and the loop
                    // continues with the next one.
                    try {
                        quadaNoApiService.saveAll(body = payloadBatch.map { it.payload })

                        // Sent payloads are removed from the local store
                        statisticPayloadDao.deleteByIds(*payloadBatch.map { it.id }.toLongArray())
                    } catch (e: QuadaNoApiException) {
                        Logger.error(TAG, "Dispatching payload chunk failed.", e)

                        // Only validation errors drop the chunk; after any other API or general
                        // error the rows stay stored and are sent again on the next dispatch.
                        if (e is QuadaNoApiException.ValidationError) {
                            Logger.info(TAG, "ValidationError, deleting payload batch")
                            statisticPayloadDao.deleteByIds(*payloadBatch.map { it.id }.toLongArray())
                        }
                    } catch (ex: Exception) {
                        // Cancellation is rethrown so the coroutine still stops, instead of being
                        // logged as an ordinary failure.
                        if (ex is CancellationException) throw ex
                        Logger.error(TAG, "Failed with other error", ex)
                    }
                }
            }
        }

    /**
     * Asynchronously appends global user properties and persists a statistic event to a database
     */
    suspend fun trackStatisticEventLocally(statisticEvent: StatisticEvent) =
        coroutineScope {
            Logger.info(TAG, "trackStatisticEventLocally() with statistic event $statisticEvent")

            statisticPayloadDao.insertPayload(
                statisticPayload = statisticEvent
                    .appendUserProperties()
                    .toStatisticPayload(),
            )
        }

    // PRIVATE

    private suspend fun StatisticEvent.appendUserProperties(): StatisticEvent {
        val userProperties = userPropertyDao.getAllUserProperties()
        Logger.info(TAG, "appendUserProperties() fetched user properties: $userProperties")

        val event = normalize()

        // Properties are applied in the order the DAO returns them.
        userProperties.forEach { it.apply(event) }

        return event
    }

    private fun StatisticEvent.toStatisticPayload(): StatisticPayloadModel =
        StatisticPayloadModel(0, toJson(), Clock.System.now().toEpochMilliseconds()).also {
            Logger.info(TAG, "toStatisticPayload() converted statistic event $this to statistic payload $it")
        }

    companion object {
        private const val TAG = "QuadaNoService"
    }
}
