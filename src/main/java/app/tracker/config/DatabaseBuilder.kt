/*
 * Collects the tracker's limits on a builder that holds the driver and backend identity. Each
 * setter returns the builder so calls chain, and build copies the current values into a new
 * DatabaseConfig.
 */
package app.tracker.config

import com.squareup.sqldelight.db.SqlDriver

/** Builds the tracker's DatabaseConfig. */
interface DatabaseBuilder {
    fun build(): DatabaseConfig

    class DatabaseBuilderImpl(private val driver: SqlDriver, private val identity: StatsIdentity) : DatabaseBuilder {
        /**
         * Defaults apply when no setter is called: 30 days of retention, batches of 10, no send
         * logs and 100 events a minute.
         */
        private var retentionDays = 30
        private var maxEventsPerSend = 10
        private var enableSendLogs = false
        private var maxEventsPerMinute = 100

        fun setDatabaseRetentionDays(days: Int) = apply { retentionDays = days }
        fun setMaxEventsPerSend(count: Int) = apply { maxEventsPerSend = count }
        fun setEnableSendLogs(enabled: Boolean) = apply { enableSendLogs = enabled }
        fun setMaxEventsPerMinute(count: Int) = apply { maxEventsPerMinute = count }

        /**
         * maxEventsPerSend is passed as the config's sendBatchSize, the stored-payload count at
         * which StatsTracker uploads.
         */
        override fun build() =
            DatabaseConfig(driver, identity, retentionDays, maxEventsPerSend, enableSendLogs, maxEventsPerMinute)
    }
}
