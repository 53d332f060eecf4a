/*
 * Writes the given length for one item of one group through loadableItemDao.updateItemPosition,
 * passing the group id, the item id and the length in that order.
 */
package app.data

import logging.Logger

internal class ItemLengthUpdater(
    private val groupId: String,
    private val itemId: String,
    private val length: Long,
    private val repository: AppRepository,
) {
    suspend operator fun invoke() {
        Logger.debug("download -> DB -> updateLoadableItem groupId: $groupId, itemId: $itemId, length: $length")
        repository.loadableItemDao.updateItemPosition(groupId, itemId, length)
    }
}
