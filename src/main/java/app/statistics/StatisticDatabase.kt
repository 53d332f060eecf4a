package app.statistics

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver
import database.createDatabase
import database.createSchema
import statistics.StatisticPayloadQueriesContract
import statistics.UserPropertyQueriesContract

/**
 * Provide an API to access the locally saved statistic payloads and user properties
 */
interface StatisticDatabase : Transacter {
    companion object {

        /**
         * Prepares [StatisticDatabase] for use
         * @param driver - which provides the implementation of  [SqlDriver]
         * that sqldelight employs to communicate with the database
         */
        fun create(
                driver: SqlDriver,
                statisticPayloadTableAdapter: StatisticPayload.Adapter
        ): StatisticDatabase {
            // The table adapter must be the one carrying the JSON column adapter, or the payload
            // column cannot be mapped.
            return StatisticDatabase::class.createDatabase(driver, statisticPayloadTableAdapter)
        }

        /**
         * Defines schema for configuring [SqlDriver]
         */
        fun createSchema(): SqlDriver.Schema = StatisticDatabase::class.createSchema()
    }

    val statisticPayloadQueries: StatisticPayloadQueriesContract
    val userPropertyQueries: UserPropertyQueriesContract

}
