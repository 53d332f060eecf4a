package app.stats2

import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventFilter

/** The events MpsServerStatsWorker reports to the backend: issue downloads begun and ended. */
interface StatsEventListener : StatsEventFilter {
    override val eventFilterList: Set<StatsEvent>
        get() = setOf(StatsEvent.IssueDownloadBegins, StatsEvent.IssueDownloadEnds,
            StatsEvent.IssueBackgroundDownloadBegins, StatsEvent.IssueBackgroundDownloadEnds)
}
