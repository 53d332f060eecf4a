package app.stats.wrapper

/**
 * Abstract Wrapper of [at.apa.external.statistic.shared.StatsEvent] with created and elapsed time for tracking time dependent user interactions.
 */
sealed class TimedStatsWrapper: StatsWrapper() {

    /**
     * Elapsed time
     */
    var elapsedTime = 0.0
    /**
     * Number - time of creation of this object
     */
    val createdTime = System.currentTimeMillis()
}
