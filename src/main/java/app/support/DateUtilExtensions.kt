/*
 * Adds ZonedDateTime, LocalDate and Date extensions that DateUtil and its callers use for day
 * bounds, "now" comparisons, epoch conversion and a GMT-style display string. Date values are
 * converted into DateUtil's Vienna zone.
 */
package app.support

import logging.Logger
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * Keeps the date, zone and nanoseconds, and sets only the hour, minute and second.
 */
val ZonedDateTime.endOfDay: ZonedDateTime
    @JvmName("endOfDay")
    get() {
        return this
            .withHour(23)
            .withMinute(59)
            .withSecond(59)
    }

/**
 * An English locale keeps day and month names fixed. With XXX, a zero offset prints as "GMTZ".
 */
val ZonedDateTime.formatGmtDate: String
    @JvmName("formatGmtDate")
    get() {
        return DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss 'GMT'XXX yyyy", Locale.ENGLISH).format(
            this
        )
    }

/**
 * Both bounds are exclusive, and a null bound makes the result false.
 */
fun ZonedDateTime.isWithinRange(start: ZonedDateTime?, end: ZonedDateTime?): Boolean {
    return (start?.isBefore(this) ?: false) && (end?.isAfter(this) ?: false)
}

val ZonedDateTime.isInFuture: Boolean
    @JvmName("isInFuture")
    get() {
        return this.isAfter(ZonedDateTime.now())
    }

/**
 * The value's own local date is compared against today in the system zone.
 */
val ZonedDateTime.isToday: Boolean
    @JvmName("isToday")
    get() {
        val today: LocalDate = LocalDate.now()
        return this.toLocalDate().equals(today)
    }

val ZonedDateTime.toEpochMillis: Long
    @JvmName("toEpochMillis")
    get() {
        return toInstant().toEpochMilli()
    }

/**
 * Midnight UTC of this date, in epoch milliseconds.
 */
val LocalDate.toEpochMillisUtc: Long
    @JvmName("toEpochMillisUtc")
    get() {
        return this
            .atStartOfDay(ZoneId.of("UTC"))
            .toInstant()
            .toEpochMilli()
    }

fun Date.toZonedDateTime(): ZonedDateTime {
    return this.toInstant()
        .atZone(DateUtil.getZone()).also {
            Logger.d("DateUtilExtensions -> (toZonedDateTime) original Date: $this, ZonedDateTime: $it")
        }
}
