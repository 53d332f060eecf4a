package app.data

import content.ContentGroupWithItems
import logging.Logger

/**
 * DB save delegate for [ContentGroupWithItems] -- upserts the group entity and its loadable items.
 */
class ContentGroupSaver(
    private val contentGroup: ContentGroupWithItems,
    private val repository: AppRepository,
) {

    suspend operator fun invoke() {
        Logger.debug("download -> DB -> saveContentGroup contentGroup: ${contentGroup.group.name}")
        // The group is written first, so its items are inserted after the parent row.
        repository.contentGroupDao.upsert(contentGroup.group)
        repository.loadableItemDao.insertAll(contentGroup.items)
    }
}
