/*
 * Gives Room paired converters: Date to epoch milliseconds, LocalDate to epoch days, and a
 * nullable string list to JSON text. Each converter passes null through as null. The methods
 * without @TypeConverter only forward to the annotated ones.
 */
package at.apa.pdfwlclient.data.local.room

import androidx.room.TypeConverter
import java.time.LocalDate
import java.util.Date

/** Room type converters of MpsRoomDb: dates as epoch millis / epoch days, string lists as JSON arrays. */
class DateConverter {
    @TypeConverter fun toDate(value: Long?): Date? = value?.let { Date(it) }
    @TypeConverter fun toLong(date: Date?): Long? = date?.time
    fun timestampToDate(value: Long?): Date? = toDate(value)
    fun dateToTimestamp(date: Date?): Long? = toLong(date)

    @TypeConverter fun fromLocalDate(date: LocalDate?): Long? = date?.toEpochDay()
    @TypeConverter fun toLocalDate(value: Long?): LocalDate? = value?.let { LocalDate.ofEpochDay(it) }

    /**
     * Null elements are kept as JSON null, so a list read back by stringToList has the same shape.
     * Text that is not a JSON array of strings makes decodeFromString throw.
     */
    @TypeConverter fun convert(list: List<String?>?): String? =
        list?.let { kotlinx.serialization.json.Json.encodeToString(it) }
    @TypeConverter fun stringToList(value: String?): List<String?>? =
        value?.let { kotlinx.serialization.json.Json.decodeFromString<List<String?>>(it) }
    fun issueInfoToString(list: List<String?>?): String? = convert(list)
    fun stringToIssueInfo(value: String?): List<String?>? = stringToList(value)
}
