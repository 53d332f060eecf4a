package app.data

import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithItems
import logging.Logger

/**
 * DB save delegate for [ContentGroupWithItems] -- upserts the group entity and its loadable items.
 */
class ContentGroupSaver(
    private val contentGroup: ContentGroupWithItems,
    private val repository: AppRepository,
) {

    suspend operator fun invoke() {
        Logger.debug("download -> DB -> saveContentGroup contentGroup: ${contentGroup.group.groupId}")
        // The group is written first, so its items are inserted after the parent row.
        repository.contentGroupDao.upsert(contentGroup.group)
        repository.loadableItemDao.insertAll(contentGroup.items)
    }
}
