/*
 * Converts between the app's date and time text formats and java.time values, and answers time
 * questions for free-day access, search limits, the news ticker and app restarts. The private
 * parse helpers fall back to the current date when parsing fails, and the format helpers log and
 * return an empty string, so most public methods do not throw on bad text. parseTimeStampIso8601
 * and parseIssueDateFromXml let parse errors through. Date-only text is pinned to the start of the
 * day in Europe/Vienna, while checks against "now" use the system clock. Free-day and search-range
 * limits are read from AppPreferences and from the ApplicationSettings in AppRepository.
 */
package app.support

import android.content.Context
import app.data.AppRepository
import app.prefs.AppPreferences
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.util.Date
import kotlin.math.abs

class DateUtil(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val databaseHelper: AppRepository
) {
    /**
     * Formatters are built on first use. Patterns with EE, EEEE or MMMM take day and month names
     * from the default locale at that moment.
     */
    val isoDateFormatter: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("yyyy-MM-dd") }
    private val timeStampFormatter by lazy { DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX") }
    private val mpsDefaultFormatter by lazy { DateTimeFormatter.ofPattern("EE, dd.MM.yyyy") }
    private val mpsDateNoWeekDayFormatter by lazy { DateTimeFormatter.ofPattern("dd.MM.yyyy") }
    private val freeDaysFormatter by lazy { DateTimeFormatter.ofPattern("EE, dd.MM.yyyy HH:mm") }
    private val newsTickerFormatter by lazy { DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm") }
    private val hourMinuteFormatter by lazy { DateTimeFormatter.ofPattern("HH:mm") }
    private val feedbackMailFormatter by lazy { DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss ZZZZ") }
    private val xmlDateFormatter by lazy { DateTimeFormatter.ofPattern("yyyyMMdd") }
    /**
     * Same pattern as xmlDateFormatter, so both yield eight-digit dates such as year, month and
     * day run together.
     */
    private val articleReaderFormatter by lazy { DateTimeFormatter.ofPattern("yyyyMMdd") }
    private val accessibilityFormatter by lazy { DateTimeFormatter.ofPattern("EEEE, dd. MMMM yyyy") }

    /**
     * Turns a formatting DateTimeException into a log line and an empty string, so callers get ""
     * rather than an exception.
     */
    private fun formatLocalDate(date: LocalDate, formatter: DateTimeFormatter): String {
        return try {
            formatter.format(date)
        } catch (e: DateTimeException) {
            Logger.d("Error by formatting date:$date with formatter:$formatter \nerror: ${e.message}")
            ""
        }
    }

    private fun formatZonedDateTime(time: ZonedDateTime, formatter: DateTimeFormatter): String {
        return try {
            formatter.format(time)
        } catch (e: DateTimeException) {
            Logger.d("Error by formatting date:$time with formatter:$formatter \nerror: ${e.message}")
            ""
        }
    }

    /**
     * Each unit wraps at its next larger one, including hours at 24. For example, 90061000 ms is
     * 25 h 1 m 1 s and prints as "01:01:01".
     */
    private fun formatMillisAsTime(millis: Long): String {
        val seconds = (millis / 1000) % 60
        val minutes = (millis / 60000) % 60
        val hours = (millis / 3600000) % 24

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    private fun durationBetween(end: Long, start: Long): String = formatMillisAsTime(end - start)

    /**
     * On unparseable text, this returns today's date in the system zone, so a bad input looks like
     * a valid date to callers.
     */
    private fun parseLocalDate(date: String, formatter: DateTimeFormatter): LocalDate {
        return try {
            LocalDate.parse(date, formatter)
        }
        catch (e: DateTimeParseException) {
            Logger.w("Error by parsing LocalDate for date: $date, error: ${e.message}")
            LocalDate.now()
        }
    }

    /**
     * Parsed text becomes midnight in Europe/Vienna. The fallback is the current instant in the
     * system default zone, not midnight.
     */
    private fun parseZonedDateTime(date: String, formatter: DateTimeFormatter): ZonedDateTime {
        return try {
            LocalDate.parse(date, formatter).atStartOfDay(viennaZone)
        } catch (e: DateTimeParseException) {
            Logger.w("Error by parsing LocalDate for date: $date, error: ${e.message}")
            ZonedDateTime.now()
        }
    }

    /**
     * Hours appear only from one hour up: 3725 gives "01:02:05" and 125 gives "02:05". Hours wrap
     * at 24.
     */
    fun formatSecondsAsTime(seconds: Long): String {
        val secs = seconds % 60
        val minutes = (seconds / 60) % 60
        val hours = (seconds / 3600) % 24

        return if (seconds >= 3600)
            String.format("%02d:%02d:%02d", hours, minutes, secs)
        else {
            String.format("%02d:%02d", minutes, secs)
        }
    }


    /**
     * Restricted date search (free days logic)
     */

    fun getSearchEndOfDay(): ZonedDateTime? {
        // A null or empty preference means no free-day limit, so the method returns null.
        // Otherwise the yyyy-MM-dd value is moved to 23:59:59 of that Vienna day. If the value
        // cannot be parsed, the result is now plus 23:59:59.
        val aboUserFreeDays = preferencesHelper.aboUserFreeDays
        return if (aboUserFreeDays != null && aboUserFreeDays.isNotEmpty()) {
            parseIsoZonedDateTime(aboUserFreeDays)
                .plusHours(23)
                .plusMinutes(59)
                .plusSeconds(59)
        } else {
            null
        }
    }

    fun formatAccessibilityDate(date: LocalDate): String =
        formatLocalDate(date, accessibilityFormatter)


    fun formatArticleReaderDate(date: LocalDate): String =
        formatLocalDate(date, articleReaderFormatter)

    fun currentTimeStamp(): String = hourMinuteFormatter.format(ZonedDateTime.now())

    fun formatIsoDate(date: LocalDate): String = formatLocalDate(date, isoDateFormatter)

    fun parseIsoZonedDateTime(date: String): ZonedDateTime =
        parseZonedDateTime(date, isoDateFormatter)


    fun formatFeedbackMailDate(date: ZonedDateTime): String =
        formatZonedDateTime(date, feedbackMailFormatter)

    /**
     * Picks the later still-future value of the given Date (in Vienna time) and the free-day
     * search end, and returns null when neither is in the future. The minutes and seconds are
     * subtracted, so a time of 14:37:12 is shown as 14:00.
     */
    fun formatFreeDaysDate(date: Date?): String? {
        return latestFutureOfTwo(
            date?.toZonedDateTime(),
            getSearchEndOfDay()
        )?.run {
            formatZonedDateTime(
                this.minusMinutes(this.minute.toLong())
                    .minusSeconds(this.second.toLong()),
                freeDaysFormatter
            )
        }

    }

    /**
     * A null or past argument counts as not in the future. When both are in the future, the later
     * one wins, and time2 is chosen if they are equal.
     */
    fun latestFutureOfTwo(
        time1: ZonedDateTime?,
        time2: ZonedDateTime?
    ): ZonedDateTime? {
        val zdt1InFuture = time1?.isInFuture ?: false
        val zdt2InFuture = time2?.isInFuture ?: false

        val result: ZonedDateTime? =
            if (zdt1InFuture && zdt2InFuture) {
                if (time1 != null && time1.isAfter(time2)) time1 else time2
            } else if (zdt1InFuture && !zdt2InFuture) {
                time1
            } else if (!zdt1InFuture && zdt2InFuture) {
                time2
            } else null

        Logger.d("DateUtil -> getLatestFutureDateOfTwo: zdt1=$time1, zdt2=$time2 -> zdt1InFuture=$zdt1InFuture, zdt2InFuture2=$zdt2InFuture, result=$result")

        return result
    }

    fun formatMpsDefaultDate(date: LocalDate): String =
        formatLocalDate(date, mpsDefaultFormatter)

    fun parseMpsDefaultDate(date: String): LocalDate =
        parseZonedDateTime(date, mpsDefaultFormatter).toLocalDate()


    fun formatMpsDateWithoutWeekDay(date: LocalDate): String =
        formatLocalDate(date, mpsDateNoWeekDayFormatter)

    /**
     * NewsTicker logic
     */

    fun formatNewsTickerDate(dateString: String): String? {
        // An empty string returns null without trying to parse.
        if (dateString.isEmpty()) return null

        return try {
            val publishedAt =
                ZonedDateTime.parse(dateString, DateTimeFormatter.RFC_1123_DATE_TIME)
            // The result is compared in the zone carried in the RFC 1123 text against today in the
            // system zone. The hour and minute are printed in that parsed zone without conversion.
            if (publishedAt.isToday) {
                context.getString(
                    R.string.newsticker_today,
                    hourMinuteFormatter.format(publishedAt)
                )
            } else {
                newsTickerFormatter.format(publishedAt)
            }
        } catch (e: DateTimeParseException) {
            Logger.e("getNewsTickerDate -> parsing exception: $e")
            null
        }
    }


    /**
     * Search date logic
     */
    suspend fun getOldestPossibleSearchDate(): LocalDate {
        val today = LocalDate.now()

        val applicationSettings: ApplicationSettings? = databaseHelper.getApplicationSettings()
        val powerSearchAvailableSince = applicationSettings?.powerSearchAvailableSince

        // The result starts at powerSearchAvailableSince, or today if it is absent. When
        // availablePeriod is positive and not 999999, the start is moved no earlier than today
        // minus that many days. For example, a period of 30 with an older since-date gives today
        // minus 30 days.
        var oldestPossibleSearchDate = powerSearchAvailableSince ?: today
        val availablePeriod = applicationSettings?.availablePeriod ?: 0
        if (availablePeriod > 0 && availablePeriod != 999999) {
            val oldestDateByAvailablePeriod: LocalDate = LocalDate.now().minusDays(availablePeriod.toLong())
            if (oldestPossibleSearchDate.isBefore(oldestDateByAvailablePeriod)) {
                oldestPossibleSearchDate = oldestDateByAvailablePeriod
            }
        }

        Logger.d("DateUtil -> getOldestPossibleSearchDate: $oldestPossibleSearchDate")
        return oldestPossibleSearchDate
    }

    /**
     * Timestamp logic
     */

    fun formatTimeStampIso8601(date: ZonedDateTime): String =
        formatZonedDateTime(date, timeStampFormatter)

    /**
     * XXX accepts offsets like "+01:00" or "Z". On failure, a second parse with Z accepts "+0100",
     * and an error from that parse propagates. Both results are shifted to the system default zone
     * at the same instant.
     */
    fun parseTimeStampIso8601(date: String): ZonedDateTime {
        return try {
            ZonedDateTime.parse(date, timeStampFormatter)
                .withZoneSameInstant(ZoneId.systemDefault())
        } catch (e: DateTimeParseException) {
            ZonedDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
                .withZoneSameInstant(ZoneId.systemDefault())
        }
    }

    /**
     * Moving through the system zone keeps the instant unchanged, so only the UTC calendar date
     * decides the result.
     */
    fun getUtcLocalDateFromMillis(dateInMillis: Long): LocalDate {
        val localDate =
            ZonedDateTime.ofInstant(Instant.ofEpochMilli(dateInMillis), ZoneId.systemDefault())
                .withZoneSameInstant(ZoneOffset.UTC)
                .toLocalDate()
        Logger.d("Search -> Filter -> getUTCLocalDateFromMillis localDate=$localDate")
        return localDate
    }

    fun parseLocalDateFromXml(xmlDate: String): LocalDate {
        return parseZonedDateTime(xmlDate, xmlDateFormatter).toLocalDate()
    }

    fun isInFuture(date: Date?): Boolean {
        return date != null && date.after(Date())
    }

    fun isInPast(date: Date): Boolean {
        return date.before(Date())
    }


    /**
     * Uses the absolute difference, so a timestamp more than 86400000 ms in the future also counts
     * as older.
     */
    fun isOlderThanOneDay(dateInMillis: Long): Boolean {
        val deltaMillis = abs(Date().time - dateInMillis)
        return deltaMillis > 24 * 60 * 60 * 1000
    }

    /**
     * Also uses the absolute difference, and minutes are converted to milliseconds in Int
     * arithmetic.
     */
    fun isOlderThanMinutes(dateInMillis: Long, minutes: Int): Boolean {
        val deltaInMillis = abs(Date().time - dateInMillis)
        return deltaInMillis > minutes * 60 * 1000
    }

    /**
     * Unparseable input falls back to the current date and time in the system zone, so today's
     * date is formatted instead.
     */
    fun formatIso8601AsMpsDate(dateIos8601: String): String {
        val localDate: ZonedDateTime = parseZonedDateTime(dateIos8601, isoDateFormatter)
        return formatZonedDateTime(localDate, mpsDefaultFormatter)
    }

    /**
     * The offset may be written as "+HH:MM" or "+HHMM", because each form is an optional section.
     * Parse errors are not caught here.
     */
    fun parseIssueDateFromXml(date: String): LocalDate {
        val localDate = ZonedDateTime.parse(
            date, DateTimeFormatterBuilder()
                .append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                .optionalStart()
                .appendOffset("+HH:MM", "+00:00")
                .optionalEnd()
                .optionalStart()
                .appendOffset("+HHMM", "+0000")
                .optionalEnd()
                .toFormatter()
        ).toLocalDate()

        Logger.d("DateUtil -> parseIssueDateFromXml localDate: $localDate, date from xml: $date")
        return localDate

    }

    /**
     * Bad input falls back to today through parseLocalDate.
     */
    fun formatIso8601AsDateWithoutWeekDay(dateIos8601: String): String {
        val localDate: LocalDate = parseLocalDate(dateIos8601, isoDateFormatter)
        return formatMpsDateWithoutWeekDay(localDate)
    }

    /**
     * Reverses formatMpsDefaultDate, turning weekday-prefixed text back into yyyy-MM-dd. Bad input
     * gives today's date.
     */
    fun formatMpsDefaultAsIsoDate(mpsDefaultDate: String): String {
        val localDate: ZonedDateTime = parseZonedDateTime(mpsDefaultDate, mpsDefaultFormatter)
        return formatZonedDateTime(localDate, isoDateFormatter)
    }

    fun shouldTriggerInitCallsAgain(): Boolean {
        // Init calls are triggered again once the last app start is longer ago than the interval
        val lastStartApp = preferencesHelper.getLastStartApp()
        // The interval is 240 minutes, which is four hours. deltaLastStart is used only for the
        // log line.
        val timeBetweenInMinutes = 240

        val deltaLastStart = durationBetween(Date().time, lastStartApp)
        val shouldAppTriggerInitCallsAgain = isOlderThanMinutes(
            dateInMillis = lastStartApp,
            minutes = timeBetweenInMinutes
        )
        Logger.i(
            "AppState -> shouldAppTriggerInitCallsAgain = $shouldAppTriggerInitCallsAgain -> Last app-start was $deltaLastStart ago" +
                    "-> Interval for calls is set to $timeBetweenInMinutes"
        )
        return shouldAppTriggerInitCallsAgain
    }

    companion object {
        /**
         * All date-only parsing and Date conversion in this package use this zone through getZone.
         */
        private val viennaZone: ZoneId = ZoneId.of("Europe/Vienna")

        fun getZone(): ZoneId = viennaZone

        /** Read by FeedbackMailer.REQUIRED_FLAGS only. */
        const val poolSize = 8
    }
}
