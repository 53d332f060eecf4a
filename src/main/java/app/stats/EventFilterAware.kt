package app.stats

import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventFilter

/** The events of the reading-time tracker (MpsStatsWorker): timed articles, PDF pages and articles in PDF pages. */
interface EventFilterAware : StatsEventFilter {
    override val eventFilterList: Set<StatsEvent>
        get() = setOf(StatsEvent.TimedPresentArticle, StatsEvent.TimedPresentArticleInPDF, StatsEvent.TimedPresentPDFPage)
}
