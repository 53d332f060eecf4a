package at.apa.external.statistic.firebase

import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventFilter

/** The events FirebaseStatsWorker reports: all but the ones it has no handler for. */
interface StatsEventFilterFirebase : StatsEventFilter {
    override val eventFilterList: Set<StatsEvent>
        get() = FIREBASE_EVENTS
}

private val FIREBASE_EVENTS = StatsEvent.entries.toSet() - setOf(
    StatsEvent.PresentArticle,
    StatsEvent.PresentPDFPage,
    StatsEvent.ActivateRemoteLogging,
    StatsEvent.ChangeNetworkStatus,
    StatsEvent.DeactivateRemoteLogging
)
