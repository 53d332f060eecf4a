/*
 * Keeps one progress state per item group in a table keyed by group id, and posts progress
 * snapshots to ProgressBus. register adds a group only once. activate, deactivate and updateBytes
 * change a stored state and then publish the whole table. markFailed posts a single entry and
 * leaves the table unchanged.
 */
package app.issue.parser

import events.ItemGroupProgress
import events.ProgressBus
import events.ProgressEvent
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithItems
import loading.ItemGroupState
import java.util.Hashtable

class ItemGroupRegistry {
    private val items = Hashtable<String, ItemGroupState>()

    fun get(itemGroupId: String): ItemGroupState? = items[itemGroupId]

    /**
     * An id that is already present is ignored, so the first registration's values stay. Total
     * bytes default to 0, and the type comes from the first item, or null when there are no items.
     */
    fun register(contentGroupWithLoadableItems: ContentGroupWithItems, isInitialized: Boolean) {
      synchronized(this) {
        if (!items.containsKey(contentGroupWithLoadableItems.group.groupId)) {
            items[contentGroupWithLoadableItems.group.groupId] = ItemGroupState(
                contentGroupWithLoadableItems.group.groupId,
                contentGroupWithLoadableItems.group.totalBytes ?: 0L,
                contentGroupWithLoadableItems.items.firstOrNull()?.type,
                contentGroupWithLoadableItems.items.size,
                contentGroupWithLoadableItems.group.mutation,
                isInitialized
            )
        }
      }
    }

    fun remove(itemGroupId: String) {
        synchronized(this) {
            items.remove(itemGroupId)
        }
    }

    fun markFailed(groupId: String) {
        synchronized(this) {
            // Progress -99 marks failure for this one group only; its stored state is left as it
            // is.
            ProgressBus.post(ProgressEvent(Hashtable<String, ItemGroupProgress>().also { progressTable ->
                progressTable[groupId] = ItemGroupProgress(-99F, false)
            }))
        }
    }

    /**
     * Each event carries a fresh table copied from the current states, not the registry's own map.
     */
    fun publish() {
        synchronized(this) {
            ProgressBus.post(ProgressEvent(Hashtable<String, ItemGroupProgress>().also { progressTable ->
                items.forEach { (id, itemGroupState) ->
                    progressTable[id] = ItemGroupProgress(itemGroupState.progress, itemGroupState.isInitialized)
                }
            }))
        }
    }

    fun deactivate(itemGroupId: String) {
        synchronized(this) {
            items[itemGroupId]?.apply { isInitialized = true; publish() }
        }
    }

    fun activate(itemGroupId: String) {
        synchronized(this) {
            items[itemGroupId]?.apply { isInitialized = false; publish() }
        }
    }

    fun updateBytes(itemGroupId: String, bytes: Long) {
        synchronized(this) {
            items[itemGroupId]?.also { state ->
                state.updateBytes(bytes)
            }
            // Publishes even when the group id is unknown.
            publish()
        }
    }

}
