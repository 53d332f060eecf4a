package app.statistics.model

import kotlinx.serialization.json.JsonElement

/** A queued statistic event as the DAO hands it out: row id, JSON payload and creation time. */
data class StatisticPayloadModel(val id: Long, val payload: JsonElement, val timestampUnixMillis: Long)
