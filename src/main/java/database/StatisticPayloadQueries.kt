/*
 * Reads, inserts and deletes rows of statisticPayloadTable, turning the payload column between
 * JSON and text through the database's payload adapter. Each write runs SQL on the driver and then
 * calls notifyQueries with the listener lists of the database's statisticPayloadQueries instance,
 * so live queries built from selectAll run again. lastInsertedId reads SQLite's last_insert_rowid
 * for the connection, so it gives the new row's id only when it follows insertPayload on the same
 * connection.
 */
package database

import app.statistics.StatisticPayload
import statistics.StatisticPayloadQueriesContract
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import kotlinx.serialization.json.JsonElement

internal class StatisticPayloadQueries(
  private val database: StatisticPayloadDatabase,
  private val driver: SqlDriver
) : TransacterImpl(driver), StatisticPayloadQueriesContract {

  private val selectAll: MutableList<Query<*>> = copyOnWriteList()

  private val queryListeners: MutableList<Query<*>> = copyOnWriteList()

  private val lastInsertedId: MutableList<Query<*>> = copyOnWriteList()

  public fun <T : Any> selectAll(mapper: (Long, JsonElement, Long) -> T): Query<T> =
      Query(-1852074612, selectAll, driver, "StatisticPayload.sq", "selectAll",
      "SELECT * FROM statisticPayloadTable") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      database.statisticPayloadTableAdapter.payloadAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!
    )
  }

  override fun selectAllRecords(): Query<StatisticPayload> = selectAll { id, payload,
      timestampUnixMillis ->
    StatisticPayload(
      id,
      payload,
      timestampUnixMillis
    )
  }

  override fun deleteByIds(ids: Collection<Long>) {
    // createArguments builds the bracketed placeholder list, so three ids give "(?, ?, ?)", and
    // bindLong fills those placeholders from index 1 in the collection's iteration order.
    val idsIndexes = createArguments(count = ids.size)
    driver.execute(null,
        """
    |DELETE FROM statisticPayloadTable
    |WHERE id IN $idsIndexes
    """.trimMargin(), ids.size) {
          ids.forEachIndexed { index, id ->
              bindLong(index + 1, id)
          }
      }
    notifyQueries(-494801004) {
      database.statisticPayloadQueries.selectAll + database.statisticPayloadQueries.queryListeners
    }
  }

  override fun lastInsertedId(): Query<Long> =
      Query(265524578, lastInsertedId, driver, "StatisticPayload.sq", "lastInsertedId",
      "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  override fun insertPayload(payload: JsonElement, timestampUnixMillis: Long) {
    driver.execute(-914920046,
        """INSERT INTO statisticPayloadTable(payload, timestampUnixMillis) VALUES (?, ?)""", 2) {
          bindString(1, database.statisticPayloadTableAdapter.payloadAdapter.encode(payload))
        bindLong(2, timestampUnixMillis)
    }
    notifyQueries(-914920046) {
      database.statisticPayloadQueries.selectAll + database.statisticPayloadQueries.queryListeners
    }
  }
}
