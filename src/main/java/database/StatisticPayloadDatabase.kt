/*
 * Implements StatisticDatabase on an SQLDelight driver, giving the same driver and this instance
 * to both query classes so they can read the payload adapter and notify each other's listener
 * lists. DatabaseSchema creates the user-property table, the payload table and an index on the
 * payload timestamp, all at version 1. The migrate body is empty, so a version change leaves
 * existing tables unchanged.
 */
package database

import app.statistics.StatisticDatabase
import app.statistics.StatisticPayload
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class StatisticPayloadDatabase(
  driver: SqlDriver,
  val statisticPayloadTableAdapter: StatisticPayload.Adapter
) : TransacterImpl(driver), StatisticDatabase {
  override val statisticPayloadQueries: StatisticPayloadQueries = StatisticPayloadQueries(this,
      driver)

  override val userPropertyQueries: UserPropertyQueries = UserPropertyQueries(this, driver)

  public object DatabaseSchema : SqlDriver.Schema {
    public override val version: Int
      get() = 1

    public override fun create(driver: SqlDriver) {
      driver.execute(null, """
          |CREATE TABLE userPropertyTable (
          |    userPropertyTypeTag TEXT NOT NULL PRIMARY KEY,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so an id read before
      // deleteByIds never later names a different payload.
      driver.execute(null, """
          |CREATE TABLE statisticPayloadTable (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    payload TEXT NOT NULL,
          |    timestampUnixMillis INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          "CREATE INDEX statisticPayloadTable_timestamp_index ON statisticPayloadTable(timestampUnixMillis)",
          0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ): Unit {
    }
  }
}
