package app.statistics

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.json.JsonElement

/**
 * Representation of statistic payload local persistence
 */
data class StatisticPayload(
    val id: Long,
    val payload: JsonElement,
    val timestampUnixMillis: Long
) {
    /**
     * trimMargin strips everything up to and including each leading '|', giving one field per
     * line.
     */
    override fun toString(): String = """
        |StatisticPayloadTable [
        |  id: $id
        |  payload: $payload
        |  timestampUnixMillis: $timestampUnixMillis
        |]
        """.trimMargin()

    /**
     * Use the database adapter provided to decode and encode database values
     */
    class Adapter(
        val payloadAdapter: ColumnAdapter<JsonElement, String>
    )
}
