package database

import app.statistics.StatisticDatabase
import app.statistics.StatisticPayload
import com.squareup.sqldelight.db.SqlDriver
import ib.d

/**
 * Both return the concrete schema and database behind StatisticDatabase. The receiver is not used.
 */
public fun d<StatisticDatabase>.createSchema(): SqlDriver.Schema = StatisticPayloadDatabase.DatabaseSchema

public fun d<StatisticDatabase>.createDatabase(driver: SqlDriver,
    statisticPayloadTableAdapter: StatisticPayload.Adapter): StatisticDatabase =
    StatisticPayloadDatabase(driver, statisticPayloadTableAdapter)
