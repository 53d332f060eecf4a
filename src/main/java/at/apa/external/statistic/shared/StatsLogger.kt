package at.apa.external.statistic.shared

import timber.log.Timber

/** Debug log of the statistics workers. */
object StatsLogger {
    fun dPrivate(msg: String) = Timber.d(msg)
}
