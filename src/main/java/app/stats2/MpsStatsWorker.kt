/*
 * Forwards issue download events to WorkManager as one-time background work and takes no other
 * action for statistics. The four download listener overrides each delegate to a single private
 * method. That method maps the event to a name string, builds a tag from that name and the issue
 * id, and enqueues the work under that tag. The class keeps no mutable state of its own.
 */
package app.stats2

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import logging.Logger
import app.prefs.AppConfig
import app.prefs.AppPreferences

import app.support.logDebug

import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker

class MpsServerStatsWorker(
    private val assetsHelper: AppConfig,
    private val preferencesHelper: AppPreferences,
    private val workManager: WorkManager
) : StatsWorker(), StatsEventListener {

    override val statsFramework = StatsFramework.MpsServer

    /**
     * Both supertypes supply this property, so the StatsEventListener implementation is chosen
     * explicitly.
     */
    override val eventFilterList: Set<StatsEvent> get() = super<StatsEventListener>.eventFilterList

    /**
     * The enable flag is ignored, and the same instance is returned with no setup.
     */
    override fun initFramework(enable: Boolean): StatsWorker = this

    // Issue download events are handed to WorkManager as unique work, replacing pending work for the same issue and event
    private fun enqueueIssueStatsEvent(statsEventData: StatsEventData) {
        // Any event other than these four yields null, so the let block below is skipped and
        // nothing is enqueued.
        val eventName = when (statsEventData.statsEvent) {
            StatsEvent.IssueDownloadBegins -> "ISSUE_DOWNLOAD_BEGIN"
            StatsEvent.IssueDownloadEnds -> "ISSUE_DOWNLOAD_END"
            StatsEvent.IssueBackgroundDownloadBegins -> "ISSUE_BG_DOWNLOAD_BEGIN"
            StatsEvent.IssueBackgroundDownloadEnds -> "ISSUE_BG_DOWNLOAD_END"
            else -> null
        }
        eventName?.let { name ->
            val tag = StatsEventWorker.createTag(name, statsEventData.issueId)
            Logger.logDebug("Stats -> ${statsFramework.name} -> logIssueDownloadStatus with worker (work: ${tag}) for ${statsEventData.statsEvent}")
            // The tag serves as the unique work name, so a second request with the same name and
            // issue id replaces earlier unfinished work. The cast throws if createWorkRequest
            // returns a different request type.
            workManager.enqueueUniqueWork(
                tag,
                ExistingWorkPolicy.REPLACE,
                StatsEventWorker.createWorkRequest(name, statsEventData.issueId) as OneTimeWorkRequest
            )
        }
    }

    /**
     * Foreground and background begin and end hooks share one path and differ only in the mapped
     * event name.
     */
    override fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) {
        enqueueIssueStatsEvent(statsEventData)
    }

    override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) {
        enqueueIssueStatsEvent(statsEventData)
    }

    override fun issueDownloadBegins(statsEventData: StatsEventData) {
        enqueueIssueStatsEvent(statsEventData)
    }

    override fun issueDownloadEnds(statsEventData: StatsEventData) {
        enqueueIssueStatsEvent(statsEventData)
    }

}
