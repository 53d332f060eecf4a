package statistics

import app.statistics.StatisticPayload
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import kotlinx.serialization.json.JsonElement

/** Queries of statisticPayloadTable (StatisticPayload.sq), the queue of statistic events waiting to be sent. */
interface StatisticPayloadQueriesContract : Transacter {
    fun selectAllRecords(): Query<StatisticPayload>
    fun deleteByIds(ids: Collection<Long>)
    fun lastInsertedId(): Query<Long>
    fun insertPayload(payload: JsonElement, timestampUnixMillis: Long)
}
