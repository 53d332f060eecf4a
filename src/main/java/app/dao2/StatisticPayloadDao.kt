/*
 * Wraps the statistic payload queries in suspend functions that run on the IO dispatcher. Reads
 * turn each database row into a StatisticPayloadModel, and inserts return the id of the new row.
 */
package app.dao2

import logging.Logger
import app.statistics.StatisticDatabase
import app.statistics.StatisticPayload
import app.statistics.model.StatisticPayloadModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatisticPayloadDao(database: StatisticDatabase){

    private val database = database.statisticPayloadQueries

    suspend fun deleteByIds(vararg ids: Long) {
        withContext(Dispatchers.IO) {
            Logger.info("StatisticPayloadDao", "deleteIds(ids: ${ids.contentToString()})")
            database.deleteByIds(ids.toList())
        }
    }

    suspend fun getAllPayloads(): List<StatisticPayloadModel> {
        return withContext(Dispatchers.IO) {
            database.selectAllRecords().executeAsList().map { it.toModel() }
        }
    }

    /**
     * Returns the id of the inserted [StatisticPayloadModel]
     */
    suspend fun insertPayload(statisticPayload: StatisticPayloadModel): Long {
        return withContext(Dispatchers.IO) {
            // The last inserted id is read inside the same transaction as the insert, so another
            // write cannot come between them and change the id that is returned.
            database.transactionWithResult {
                Logger.info("StatisticPayloadDao", "insert(statisticPayload: $statisticPayload)")
                database.insertPayload(statisticPayload.payload, statisticPayload.timestampUnixMillis)
                val id = database.lastInsertedId().executeAsOne()
                Logger.info("StatisticPayloadDao", "insert() created statistic payload $statisticPayload with id $id")
                id
            }
        }
    }

    /**
     * Copies the row's id, payload and timestamp into the model in that order.
     */
    private fun StatisticPayload.toModel(): StatisticPayloadModel {
        return StatisticPayloadModel(id, payload, timestampUnixMillis)
    }

    companion object
}
