/*
 * Writes the given paused flag for the loadable items of one group id through updateIsPaused,
 * without reading the current value first.
 */
package app.data

import logging.Logger

internal class ContentGroupPauser(
    private val groupId: String,
    private val paused: Boolean,
    private val repository: AppRepository,
) {
    suspend operator fun invoke() {
        Logger.debug("download -> DB -> pauseContentGroup groupId: $groupId, pause: $paused")
        repository.loadableItemDao.updateIsPaused(groupId, paused)
    }
}
