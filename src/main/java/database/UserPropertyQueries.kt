/*
 * Reads and upserts rows of userPropertyTable, which holds one value per userPropertyTypeTag.
 * Writes use INSERT OR REPLACE, so a second upsert with the same tag overwrites the stored value
 * instead of failing on the primary key. After each write only the selectAll listener list is
 * notified, so queries from selectAllProperties run again.
 */
package database

import app.statistics.UserProperty
import statistics.UserPropertyQueriesContract
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class UserPropertyQueries(
  private val database: StatisticPayloadDatabase,
  private val driver: SqlDriver
) : TransacterImpl(driver), UserPropertyQueriesContract {

  private val selectAll: MutableList<Query<*>> = copyOnWriteList()

  private val queryListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Column 0 is the tag and column 1 the value, matching the column order of CREATE TABLE in
   * DatabaseSchema.
   */
  public fun <T : Any> selectAll(mapper: (String, String) -> T): Query<T> =
      Query(-1499545174, selectAll, driver, "UserProperty.sq", "selectAll",
      "SELECT * FROM userPropertyTable") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  override fun selectAllProperties(): Query<UserProperty> = selectAll { userPropertyTypeTag,
      value_ ->
    UserProperty(
      userPropertyTypeTag,
      value_
    )
  }

  override fun upsertUserProperty(userPropertyTable: UserProperty) {
    driver.execute(-147039363,
        """INSERT OR REPLACE INTO userPropertyTable (userPropertyTypeTag, value) VALUES (?, ?)""",
        2) {
          bindString(1, userPropertyTable.userPropertyTypeTag)
        bindString(2, userPropertyTable.value_)
    }
    notifyQueries(-147039363) {
      database.userPropertyQueries.selectAll
    }
  }
}
