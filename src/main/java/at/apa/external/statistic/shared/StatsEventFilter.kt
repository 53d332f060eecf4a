package at.apa.external.statistic.shared

/** The events a worker takes; StatsWorker.logEvent drops all others. */
interface StatsEventFilter {
    val eventFilterList: Set<StatsEvent>
}
