/*
 * Deletes one content group by its group id through contentGroupDao.deleteByName, logging the id
 * first.
 */
package app.data

import logging.Logger

internal class ContentGroupDeleter(
    private val groupId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke() {
        Logger.debug("download -> DB -> deleteContentGroup groupId: $groupId")
        repository.contentGroupDao.deleteByName(groupId)
    }
}
