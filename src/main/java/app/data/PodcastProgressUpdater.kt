/*
 * Records the playback progress for one podcast guid by wrapping guid and progress in a
 * PodcastProgress and upserting it, so the write does not need to know if an entry already exists.
 */
package app.data

import at.apa.pdfwlclient.data.model.PodcastProgress
import logging.Logger

internal class PodcastProgressUpdater(
    private val guid: String,
    private val progress: Int,
    private val repository: AppRepository,
) {
    suspend operator fun invoke() {
        Logger.debug("DB -> updatePodcastProgress guid: $guid, progress: $progress")
        val podcastProgress = PodcastProgress(guid, progress)
        repository.podcastProgressDao.upsert(podcastProgress)
    }
}
