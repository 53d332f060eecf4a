package app.tracker.config

import com.squareup.sqldelight.db.SqlDriver

/** Settings of the statistics tracker: its store, its backend and its limits (built by DatabaseBuilder). */
class DatabaseConfig(
    val driver: SqlDriver,
    val api: StatsIdentity,
    val retentionDays: Int,
    val sendBatchSize: Int,
    val enableSendLogs: Boolean,
    val maxEventsPerMinute: Int
)

/** The tracker backend: its base URL and the API key sent as x-api-key. */
data class StatsIdentity(val baseUrl: String, val apiKey: String) {
    override fun toString() = "StatsIdentity(baseUrl=$baseUrl)"
}
