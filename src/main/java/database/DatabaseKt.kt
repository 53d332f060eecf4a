/*
 * Extension functions on the StatisticDatabase class reference return the version-1 schema object
 * and build a StatisticPayloadDatabase from a driver and payload adapter.
 */
package database

import app.statistics.StatisticDatabase
import app.statistics.StatisticPayload
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

public fun KClass<StatisticDatabase>.createSchema(): SqlDriver.Schema = StatisticPayloadDatabase.DatabaseSchema

public fun KClass<StatisticDatabase>.createDatabase(driver: SqlDriver,
    statisticPayloadTableAdapter: StatisticPayload.Adapter): StatisticDatabase =
    StatisticPayloadDatabase(driver, statisticPayloadTableAdapter)
