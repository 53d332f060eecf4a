package app.statistics

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

/**
 * Create the Android SQLite driver for the statistic database
 */
object SqlDriverProvider {
    /**
     * The file name is fixed. Renaming it opens a new empty database and leaves the earlier rows
     * in the old file.
     */
    fun createDriver(context: Context): SqlDriver = AndroidSqliteDriver(
        schema = StatisticDatabase.createSchema(),
        context = context,
        name = "statistic_tracker.db"
    )
}
