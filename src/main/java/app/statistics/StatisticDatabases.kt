/*
 * Builds the StatisticDatabase from a driver and plugs in a column adapter that stores each
 * payload JsonElement as JSON text and parses it back on read.
 */
package app.statistics

import com.squareup.sqldelight.ColumnAdapter
import com.squareup.sqldelight.db.SqlDriver
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Provide a StatisticDatabase for the given SqlDriver
 */
abstract class StatisticDatabases {

    companion object {

        /**
         * Both directions use the default Json instance, so stored text must be valid JSON or
         * parseToJsonElement throws when the row is read.
         */
        private val jsonElementAdapter: ColumnAdapter<JsonElement, String> =
            object : ColumnAdapter<JsonElement, String> {
                override fun decode(databaseValue: String): JsonElement = Json.parseToJsonElement(databaseValue)
                override fun encode(value: JsonElement): String = Json.encodeToString(JsonElement.serializer(), value)
            }

        fun createDatabase(driver: SqlDriver): StatisticDatabase {
            return StatisticDatabase.create(
                driver = driver,
                statisticPayloadTableAdapter = StatisticPayload
                    .Adapter(payloadAdapter = jsonElementAdapter)
            )
        }
    }
}
