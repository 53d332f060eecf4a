package app.dao

import at.apa.pdfwlclient.apacontentloader.models.LoadableItem

/** DAO of the LoadableItem table (LoadableItemDaoImpl). */
interface LoadableItemUpdater {
    /** Sets the item's contentLength. */
    suspend fun updateItemPosition(groupId: String, itemId: String, contentLength: Long)
    /** Upserts the items. */
    suspend fun insertAll(items: List<LoadableItem>)
    suspend fun updateIsPaused(groupId: String, isPaused: Boolean)
    suspend fun updateGroupPriority(groupId: String, groupPriority: Int)
}
